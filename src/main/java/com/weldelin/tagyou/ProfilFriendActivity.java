/*
 * Shows another user's profile: a header with photo, name and join badge above a three-tab pager
 * for about, cards and friends. The user id comes either from intent extras, with an optional
 * "from" and notif_id used to mark a notification read, or from the first path segment of the
 * launching URI. onCreate builds the pager, then requests the header through AppxModel.
 * onDataAboutMeHeaderReceived fills the_user, join_status and user_name, which initFragment passes
 * to each tab as it is selected. The header labels switch tabs, and an action bar item opens card
 * creation aimed at this user.
 */
package com.weldelin.tagyou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.AppEventsLogger;
import com.weldelin.tagyou.adapter.AppxModel;
import com.weldelin.tagyou.callback.AboutMeCallback;
import com.weldelin.tagyou.entity.User_entity;
import com.weldelin.tagyou.helper.DatabaseOrmHelper;
import com.weldelin.tagyou.helper.FontTextView;
import com.weldelin.tagyou.helper.MsgCrouton;
import com.weldelin.tagyou.helper.SessionManager;
import com.weldelin.tagyou.helper.StringHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class ProfilFriendActivity extends SherlockFragmentActivity implements View.OnClickListener, AboutMeCallback {
	private String TAG = "ProfilFriendActivity";
	private SessionManager session;
	private DatabaseOrmHelper dbOrmHelper;
	private Bundle bProfil;
	private User_entity the_user;
	private Uri mUri;
	private MsgCrouton msgCrouton;
	private RelativeLayout click_card, click_about, click_friends;
	private ImageView iv_photo_profile, iv_joinstatus;
	private FontTextView tv_card, tv_about, tv_friend, tv_username;
	/**
	 * The three constants are pager positions and must match the order of list.add in
	 * init_component.
	 */
	private static final int ABOUT_ME = 0;
	private static final int MY_CARD = 1;
	private static final int FRIENDS = 2;
	private AppXAplication xApp;
	DisplayImageOptions options;
	private ActionBar mActionBar;
	private ViewPager pager;
	private FragmentPagerAdapter mPagerAdapter;
	/**
	 * Empty defaults mean that with no "from" extra neither "outside" branch in back, up or
	 * updateNotifIsRead runs.
	 */
	private String user_id="", mFrom="", join_status="";
	private String user_name="";
	private AppxModel appxmodel;
	/**
	 * Stays 0 when the notif_id extra is absent.
	 */
	private int notif_id;
	
	/**
	 * The three tab fragments in position order; the adapter hands out these exact instances
	 * instead of creating new ones.
	 */
	final ArrayList<Fragment> list = new ArrayList<Fragment>();
	
	private StringHelper stringHelper = new StringHelper();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies to the action bar and the inflated
		// layout.
		setTheme(R.style.Theme_AppX);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profil_friend);
		
		mActionBar = getSupportActionBar();
		mActionBar.setLogo(R.drawable.icon_anonym);
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(true);
		mActionBar.setDisplayUseLogoEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle(getResources().getString(R.string.text_friend));
		
		appxmodel = new AppxModel(this);
		session = new SessionManager(getApplicationContext());
		the_user = new User_entity();
		xApp = (AppXAplication) getApplicationContext();
		msgCrouton = new MsgCrouton(this);
		dbOrmHelper = new DatabaseOrmHelper(getApplicationContext());
		
		bProfil = getIntent().getExtras();
		if((bProfil!=null) && (bProfil.containsKey("user_id"))){
			user_id = bProfil.getString("user_id").toString();

			if(bProfil.containsKey("from")){
				mFrom = bProfil.getString("from");
				if(bProfil.containsKey("notif_id")){
					notif_id = bProfil.getInt("notif_id");
				}
			}
			// The call only changes anything when from is "outside".
			updateNotifIsRead(mFrom, notif_id);
			
		}else{
			// opened from a link: the user id is the first path segment
			mUri = getIntent().getData();
			// For a path like /42/x, user_id becomes "42"; mFrom "inside" means back and up simply
			// finish.
			user_id  = mUri.getPathSegments().get(0);
			mFrom = "inside";
		}
		Log.i(TAG, "user_id " + user_id);
		
		// The views and pager must exist before clickTop reads pager.getCurrentItem.
		init_component(savedInstanceState);
		getHeaderAboutMeData(user_id);
		clickTop();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		stringHelper.cekLanguage(this, session.getLanguage());
		AppEventsLogger.activateApp(this, getResources().getString(R.string.facebook_app_id));
	}

	private void init_component(Bundle savedInstanceState) {
		click_card = (RelativeLayout) findViewById(R.id.friend_rlMyCard);
		click_about = (RelativeLayout) findViewById(R.id.friend_rlAboutMe);
		click_friends = (RelativeLayout) findViewById(R.id.friend_rlFriends);
		tv_card = (FontTextView) findViewById(R.id.profil_tv_mycard);
		tv_about = (FontTextView) findViewById(R.id.profil_tv_aboutme);
		tv_friend = (FontTextView) findViewById(R.id.profil_tv_friend);
		iv_photo_profile = (ImageView) findViewById(R.id.ivPhotoProfileUserFriend);
		tv_username = (FontTextView) findViewById(R.id.friend_tv_username);
		iv_joinstatus = (ImageView) findViewById(R.id.ivJoinStatus);
		
		list.add(new FragmentAboutMe().newInstance(user_id)); 
        list.add(new FragmentMyCard().newInstance(user_id)); 
        // The friends tab gets no id here; it receives the user data through
        // fragmentFriendBecameVisible when selected.
        list.add(new FragmentFriends());
        
		mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Fragment getItem(int position) {
				return list.get(position);
			}
		};
		
		pager = (ViewPager) findViewById(R.id.friend_profil_pager);
		pager.setAdapter(mPagerAdapter);

		// On each selection the label is highlighted, the tab fragment is given the current user
		// data, and header click listeners are attached again.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				setContent(pos);
				initFragment(pos);
				clickTop();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		// A long press vibrates for 100 ms and opens the full photo with the name and real-size
		// URL; returning false leaves the event unconsumed.
		iv_photo_profile.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Vibrator vibrator = (Vibrator) getApplicationContext()
						.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(100);
				Bundle b = new Bundle();
				b.putString("name", the_user.getName());
				b.putString("url_photo", the_user.getUser_photo_profile_real());
				Intent photo_profil = new Intent(
						ProfilFriendActivity.this,
						PhotoProfilActivity.class);
				photo_profil.putExtras(b);
				startActivity(photo_profil);
				return false;
			}
		});
		
		initiate_activity();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 matches case 1 in onOptionsItemSelected.
		menu.add(
				0,
				1,
				0,
				getResources().getString(
						R.string.text_createcard))
				.setIcon(R.drawable.create_question_icon)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM
								| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		return super.onCreateOptionsMenu(menu);
	}

	
	/**
	 * Attaches this activity as listener to the two labels other than the current tab. Listeners
	 * set earlier are never removed, so after moving between tabs all three labels respond, and
	 * tapping the current one reselects the same page.
	 */
	private void clickTop(){
		if(pager.getCurrentItem() == ABOUT_ME){
			Log.i(TAG, "CARD About Me");
			click_friends.setOnClickListener(ProfilFriendActivity.this);
			click_card.setOnClickListener(ProfilFriendActivity.this);
		}else if(pager.getCurrentItem() == MY_CARD){
			Log.i(TAG, "CARD My Card");
			click_about.setOnClickListener(ProfilFriendActivity.this);
			click_friends.setOnClickListener(this);
		}else {
			Log.i(TAG, "CARD Friend");
			click_card.setOnClickListener(ProfilFriendActivity.this);
			click_about.setOnClickListener(ProfilFriendActivity.this);
		}
	}
	
	/**
	 * setContent is called directly so the About label is highlighted at start without relying on
	 * a page-change event.
	 */
	private void initiate_activity() {
		pager.setCurrentItem(ABOUT_ME);
		setContent(ABOUT_ME);
	}

	private void setContent(int pos) {
		Log.e(TAG, "set content" + pos);
		switch (pos) {
		case ABOUT_ME:
			setOnSelect(tv_about);
			break;
		case MY_CARD:
			setOnSelect(tv_card);
			break;
		case FRIENDS:
			setOnSelect(tv_friend);

			break;
		default:
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_rlAboutMe:	
			pager.setCurrentItem(ABOUT_ME);
			break;
		case R.id.friend_rlMyCard:
			pager.setCurrentItem(MY_CARD);
			break;
		case R.id.friend_rlFriends:
			pager.setCurrentItem(FRIENDS);
			break;
		}
	}
	
	/**
	 * Resets all three labels to gray normal text, then marks the chosen one blue and bold.
	 */
	private void setOnSelect(TextView tv) {
		tv_about.setTextColor(getResources().getColor(R.color.gray_basic));
		tv_about.setTypeface(null, Typeface.NORMAL);
		tv_card.setTextColor(getResources().getColor(R.color.gray_basic));
		tv_card.setTypeface(null, Typeface.NORMAL);
		tv_friend.setTextColor(getResources().getColor(R.color.gray_basic));
		tv_friend.setTypeface(null, Typeface.NORMAL);
		
		tv.setTextColor(getResources().getColor(R.color.blue_basic));
		tv.setTypeface(null, Typeface.BOLD);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				Intent create = new Intent(
						getApplicationContext(),
						CreateCardActivity.class);
				create.putExtra("from", "profil");
				create.putExtra("user_id", user_id);
				// Before the header response arrives, these values come from the empty User_entity
				// created in onCreate.
				create.putExtra("user_name", the_user.getUser_name());
				create.putExtra("img_url", the_user.getUser_photo_profile_real());
				startActivity(create);
				break;
			case android.R.id.home:
				// When launched from outside, MainActivity is started first so closing this screen
				// leaves one behind it.
				if(mFrom.equalsIgnoreCase("outside")){
					startActivity(new Intent(this, MainActivity.class));
				}
				finish();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void initFragment(int pos) {
		// instantiateItem returns the fragment the adapter holds for pos; the cast requires every
		// tab fragment to implement InitTabFragmentFriendInterface. join_status and user_name stay
		// empty until the header arrives.
		InitTabFragmentFriendInterface fragment = (InitTabFragmentFriendInterface) mPagerAdapter.instantiateItem(pager, pos);
		if (fragment != null) {
			fragment.fragmentFriendBecameVisible(user_id, join_status, user_name);	
		}
	}
	
	private void getHeaderAboutMeData(String user_id) {
		try {
			HashMap<String, String> user = new HashMap<String, String>();
			user = session.getUserDetails();
			String API_KEY = user.get("key_id_api");

			// No callback is passed here; this activity was given to the AppxModel constructor and
			// handles the result in onDataAboutMeHeaderReceived.
			appxmodel.get_about_me_header(API_KEY, user_id, "friend");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setHeaderAboutMeData() {
		options = xApp.option();
		xApp.imgLoader.displayImage(the_user.getUser_photo_profile_medium(), iv_photo_profile, options);
		tv_username.setText(the_user.getUser_name());
		// Caches join_status and user_name for initFragment. "N" shows the not-joined badge; any
		// other value shows the regular logo.
		join_status  = the_user.getUser_join_status();
		user_name = the_user.getUser_name();
		if(join_status.equalsIgnoreCase("N")){
			iv_joinstatus.setImageResource(R.drawable.logo_icon_photo_profile_not_join);
		}else{
			iv_joinstatus.setImageResource(R.drawable.logo_icon_photo_profile);
		}
	}
	
	public interface InitTabFragmentFriendInterface {
		public void fragmentFriendBecameVisible(String user_id, String join_status, String user_name);
	}
	
	@Override
	public void onDataAboutMeHeaderReceived(User_entity cUserEntity, boolean status, String message) {
		if (status) {
			the_user = cUserEntity;
			setHeaderAboutMeData();
			Log.i("FRAGMENT ABOUT ME ACT", "onDataAboutMeHeaderReceived :: TRUE");
		}else{
			// An empty failure message shows no alert.
			if(!message.equalsIgnoreCase("")){
				msgCrouton.showMsg(message, MsgCrouton.ALERT);
			}
			Log.i("FRAGMENT ABOUT ME ACT", "onDataAboutMeHeaderReceived :: FALSE");	
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
	    	// Mirrors the up button. The key event is still passed to super after finish.
	    	if(mFrom.equalsIgnoreCase("outside")){
	    		startActivity(new Intent(this, MainActivity.class));
	    	}
	    	finish();
	    }

	    return super.onKeyDown(keyCode, event);
	}
	
	private void updateNotifIsRead(String from, int id_notif) {
		// Only a launch marked "outside" updates the stored notification, by id.
		if(from.equalsIgnoreCase("outside")){
			dbOrmHelper.updateNotifRead_byId(id_notif);
		}
	} 
}
