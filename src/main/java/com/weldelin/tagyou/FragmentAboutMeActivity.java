/*
 * Hosts the signed-in user's profile screen. It has a header with photo, user name and card count,
 * and a ViewPager of three child fragments (about me, my card, friends) switched through the
 * header rows. The header is drawn first from the local ORM database and then refreshed through
 * the API model. The answer arrives in onDataAboutMeHeaderReceived and is written back to the
 * database. Page changes, from swipes or from onClick, go through onPageSelected, which highlights
 * the tab, tells the page fragment it became visible and rebinds the header rows.
 * fragmentBecameVisible repeats the header load and makes the about-me page reload its list.
 */
package com.weldelin.tagyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.weldelin.tagyou.adapter.AppxModel;
import com.weldelin.tagyou.callback.AboutMeCallback;
import com.weldelin.tagyou.entity.User_entity;
import com.weldelin.tagyou.helper.DatabaseOrmHelper;
import com.weldelin.tagyou.helper.Font;
import com.weldelin.tagyou.helper.FontTextView;
import com.weldelin.tagyou.helper.MsgCrouton;
import com.weldelin.tagyou.helper.SessionManager;
import com.weldelin.tagyou.helper.StringHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmentAboutMeActivity extends SherlockFragment
									 implements View.OnClickListener, AboutMeCallback, MainActivity.InitMainFragmentInterface{

	private Activity mActivity;
	
	//Widget
	private ViewPager pager;
	private RelativeLayout click_abboutme, click_mycard, click_friends;
	private FontTextView tv_about_me, tv_mycard, tv_friend;
	private ImageView iv_photo_profile;
	private FontTextView tv_username, tv_cardcount; 
	
	//Helper & Library
	private StringHelper stringHelper = new StringHelper();
	private SessionManager session;
	private MsgCrouton msgCrouton;
	private FragmentPagerAdapter pagerAdapter;
	private DatabaseOrmHelper dbOrmHelper;
	private AppXAplication xApp;
	DisplayImageOptions options;
	
	//Information
	private User_entity the_user;
	/**
	 * Read from a static field of MainActivity when the fragment is built and again in each
	 * onResume, so it follows whatever the main screen last stored there.
	 */
	private fragmentOnAboutMeVisible mAboutMeListener = MainActivity.mAboutMeListener;
	
	//Variable
	private String TAG = "FragmentAboutMeActivity";
	
	// API
	private AppxModel appxmodel;
	
	/**
	 * Page indexes; they must match the order in which the page list is filled in onCreateView.
	 */
	private static final int ABOUT_ME = 0;
	private static final int MY_CARD  = 1;
	private static final int FRIENDS  = 2;
	int mNum;
	
		
	/**
	 * Implemented by page fragments so that the pager can tell them when their page is selected.
	 */
	public interface InitTabFragmentInterface{
		public void fragmentBecameVisible();
	}

	/**
	 * Lets this screen ask the about-me page to reload its list.
	 */
	public interface fragmentOnAboutMeVisible{
		public void AboutMe();
	}
	static FragmentAboutMeActivity newInstance(int num) {
		FragmentAboutMeActivity f = new FragmentAboutMeActivity();

        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);
        
        return f;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the number defaults to FRIENDS (2).
		mNum = getArguments() != null ? getArguments().getInt("num") : FRIENDS;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, session.getLanguage());
		// session is created in onCreateView, which runs before onResume, so it is already set
		// here; the stored language is applied to the activity on every resume.
		stringHelper.cekLanguage(getActivity(), session.getLanguage());
		
		mAboutMeListener = MainActivity.mAboutMeListener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_activity_profil, container, false);
		
		//Widget
		click_mycard = (RelativeLayout) v.findViewById(R.id.rlMyCard);
		click_abboutme = (RelativeLayout) v.findViewById(R.id.rlAboutMe);
		click_friends = (RelativeLayout) v.findViewById(R.id.rlFriends);
		tv_mycard = (FontTextView) v.findViewById(R.id.profil_tv_mycard);
		tv_about_me = (FontTextView) v.findViewById(R.id.profil_tv_aboutme);
		tv_friend = (FontTextView) v.findViewById(R.id.profil_tv_friend);
		iv_photo_profile = (ImageView) v.findViewById(R.id.ivPhotoProfileUserAboutMe);
		tv_username = (FontTextView) v.findViewById(R.id.tvUserName);
		tv_cardcount = (FontTextView) v.findViewById(R.id.tvCardCount);
		tv_cardcount.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				Bundle b = new Bundle();
				
				// the_user is an empty entity until the cache or the API fills it, so an early tap
				// sends whatever name that empty entity returns.
				b.putString("user_name", the_user.getUser_name());
				
				Intent hashtag = new Intent(getActivity(), HashtagTypeActivity.class );
				hashtag.putExtras(b);
				startActivity(hashtag);
			}
		});
		
		//Helper & Library
		appxmodel = new AppxModel(this);
		the_user = new User_entity();
		session = new SessionManager(v.getContext());
		msgCrouton = new MsgCrouton(getActivity());
		xApp = (AppXAplication) getActivity().getApplicationContext();
		dbOrmHelper = new DatabaseOrmHelper(getActivity().getApplicationContext());
		userData = new HashMap<String, String>();
		userData = session.getUserDetails();
		
		/**
		 * SETTING VIEW PAGER
		 * Ketiga fragment di masukan ke arraylist
		 */
		final ArrayList<Fragment> list = new ArrayList<Fragment>(); 
		// Backed by the list below, which is filled before setAdapter; getChildFragmentManager
		// keeps the pages as children of this fragment.
		pagerAdapter = new FragmentPagerAdapter(
							getChildFragmentManager()){
			
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Fragment getItem(int pos) {
				return list.get(pos);
			}
		};
		
		/**
		 * ini isinya (sebagai constructor) 
		 * sesuai dengan posisi viewPager
		 */
		list.add(new FragmentAboutMe().newInstance("me"));
		list.add(new FragmentMyCard().newInstance("me"));
		list.add(new FragmentFriends());
		
		pager = (ViewPager) v.findViewById(R.id.pagerAboutMe);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		
			public void onPageSelected(int pos) {
				//Initialization page change
				setContent(pos);
				initFragment(pos);
				
				//tombol top selalu menuju ke atas
				clickTop();
			}
			public void onPageScrolled(int pos, float arg1, int arg2) {}
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		iv_photo_profile.setOnLongClickListener(new View.OnLongClickListener() {
			
			public boolean onLongClick(View v) {
				
				// Vibrating needs the vibrate permission; mActivity is non-null only while the
				// fragment is attached.
				Vibrator vibrator = (Vibrator) mActivity.getApplicationContext()
						.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(100);
				
				Bundle b = new Bundle();
				b.putString("name", the_user.getName());
				b.putString("url_photo", the_user.getUser_photo_profile_real());
				
				Intent photo_profil = new Intent(mActivity.getApplicationContext(), PhotoProfilActivity.class);
				photo_profil.putExtras(b);
				startActivity(photo_profil);
				
				
				// Returning false leaves the event unconsumed, so a click listener on the photo,
				// if set, may also fire on release.
				return false;
			}
		});
		
		initiate_activity();
		
		return v;
	}
	
	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}
	
	public void onDetach() {
		if(mActivity != null){
			mActivity = null;
		}
		super.onDetach();
	}
	
	private void clickTop(){
		// Binds this fragment's onClick only to the header rows of the two other pages. The
		// current page's row keeps its earlier listener, so a scroll-to-top listener set by the
		// page, as FragmentAboutMe does on rlAboutMe, stays in place.
		if(pager.getCurrentItem() == ABOUT_ME){
			Log.i(TAG, "CARD About Me");
			click_friends.setOnClickListener(this);
			click_mycard.setOnClickListener(this);
		}
		else if(pager.getCurrentItem() == MY_CARD){
			Log.i(TAG, "CARD My Card");
			click_abboutme.setOnClickListener(this);
			click_friends.setOnClickListener(this);
		}
		
		else{
			Log.i(TAG, "CARD Friend");
			click_mycard.setOnClickListener(this);
			click_abboutme.setOnClickListener(this);
		}
	}

	private void initiate_activity() {
		// On a new pager page 0 is already current, so the page-change listener does not fire and
		// the tab highlight is set directly. The header rows get this fragment's listeners only
		// when clickTop later runs.
		pager.setCurrentItem(ABOUT_ME);
		setContent(ABOUT_ME);
	}
	
	/**
	 * Inisialisasi Fragment yang akan di gunakan
	 * Memberikan informasi bahwa pos tersebut telah terlihat/visible
	 * @param pos
	 */
	private void initFragment(int pos) {
		// Each page fragment must implement InitTabFragmentInterface, or this cast throws;
		// instantiateItem hands back the fragment the adapter already manages for that position.
		InitTabFragmentInterface fragment 
				= (InitTabFragmentInterface) pagerAdapter
												.instantiateItem(pager, pos);
		if(fragment != null){
			fragment.fragmentBecameVisible();
		}
	}
	
	/**
	 * SET Widget when in select
	 * @param pos
	 */
	private void setContent(int pos){
		
		// A position other than the three constants leaves the tabs unchanged.
		switch(pos){
		
			case ABOUT_ME :
				setOnSelect(tv_about_me);
				break;
				
			case MY_CARD :
				setOnSelect(tv_mycard);
				break;
				
			case FRIENDS :
				setOnSelect(tv_friend);
				break;
		}
	}
	
	/**
	 * CLICK LISTENER
	 * @param v
	 */
	public void onClick(View v) {
		switch(v.getId()){
		
		// Changing the page fires onPageSelected, which does the reload and the rebinding.
		case R.id.rlAboutMe :
			pager.setCurrentItem(ABOUT_ME);
			break;

		case R.id.rlMyCard :
			pager.setCurrentItem(MY_CARD);
			break;

		case R.id.rlFriends :
			pager.setCurrentItem(FRIENDS);
			break;
		}
	}

	/**
	 * SET STYLE FONT WIDGET (TEXTVIEW)
	 * Ketika TextView Tab di pilih
	 * @param tv
	 */
	private void setOnSelect(TextView tv) {
		//about me
		tv_about_me.setTextColor(getResources().getColor(R.color.gray_basic));
		tv_about_me.setTypeface(Font.TYPEFACE.Regular(getActivity().getApplicationContext()), Typeface.NORMAL);
		
		//my card
		tv_mycard.setTextColor(getResources().getColor(R.color.gray_basic));
		tv_mycard.setTypeface(Font.TYPEFACE.Regular(getActivity().getApplicationContext()), Typeface.NORMAL);
		
		//friends
		tv_friend.setTextColor(getResources().getColor(R.color.gray_basic));
		tv_friend.setTypeface(Font.TYPEFACE.Regular(getActivity().getApplicationContext()), Typeface.NORMAL);
		
		tv.setTextColor(getResources().getColor(R.color.blue_basic));
		tv.setTypeface(Font.TYPEFACE.Regular(getActivity().getApplicationContext()), Typeface.BOLD);
	}
	
	/**
	 * GET DAN SET DATA ke header class
	 */
	HashMap<String, String> userData;
	
	private void getHeaderAboutMeData() {
		try {
			Log.i(TAG, "Get header about me data :: API_KEY " 
							+ userData.get("key_id_api") + " :: ID :: " + userData.get("key_id_user"));
			// The result is delivered to onDataAboutMeHeaderReceived; any exception here is only
			// printed.
			appxmodel.get_about_me_header(userData.get("key_id_api"), 
											userData.get("key_id_user"), "me");
		
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setHeaderAboutMeData() {
		 // Precondition: the card count must be non-null, since toString is called on it. Example:
		 // a count of 12 shows "12 CARDS".
		 options = xApp.option();
		 xApp.imgLoader.displayImage(the_user.getUser_photo_profile_medium(), iv_photo_profile, options);
		 tv_username.setText(the_user.getUser_name());
		 tv_cardcount.setText(new StringBuilder()
				 					.append(the_user.getCard_count().toString())
				 					.append(" CARDS").toString());
		 
		 Log.i(TAG, "CARD COUNT : " + the_user.getCard_count().toString());
	}

	/**
	 * What's happen for me
	 */
	public void fragmentBecameVisible() {
		// Shows the cached header and requests a fresh one, then has the about-me page reload page
		// "0". While attached, the static listener, if set, also gets AboutMe, and the header rows
		// are rebound.
		Log.e(TAG, "about me");
		
		//check database dulu
				checkIsAviableDb();
				
				//panggil data dari fragment about me 
					initAboutMe();
				
				//mengatur posisi sudah pada paling atas
				if(mActivity != null && mAboutMeListener != null){
					mAboutMeListener.AboutMe();
					clickTop();
				}
	}
	
	/**
	 * call Fragment about me
	 */
	private void initAboutMe(){
		// The about-me page must implement fragmentOnAboutMeVisible, or this cast throws.
		fragmentOnAboutMeVisible fragment 
		= (fragmentOnAboutMeVisible) pagerAdapter.instantiateItem(pager, ABOUT_ME);
		
		if(fragment != null){
			fragment.AboutMe();
		}
	}
	
	/**
	 * database orm about me
	 */
	private void checkIsAviableDb(){
		//cek database
		the_user = dbOrmHelper.getUserByUserId(String.valueOf(userData.get("key_id_user")));
		if(!the_user.getUser_id().equals("")){
			setHeaderAboutMeData();
		}
		
		getHeaderAboutMeData();
	}
	
	/**
	 * insert data ke dbase
	 */
	private void insertUserToDb() {
		// The session id is set on the entity from the API before it is stored, so the stored row
		// carries the signed-in user's id.
		the_user.setUser_id(String.valueOf(userData.get("key_id_user")));
		
		// Logs only the number of cached friends; it has no effect on the insert.
		Log.e(TAG, "isi db" + dbOrmHelper.getFriends(
							String.valueOf(userData.get("key_id_user"))).size());
		
		try {
			dbOrmHelper.createUserData(the_user);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 *  CALLBACK SERVIS API ABOUT ME HEADER
	 */
	public void onDataAboutMeHeaderReceived(User_entity cUserEntity, 
			   								boolean status, String message) {
		
		// On success the new entity replaces the old one, is drawn and is written to the database.
		// On failure the header keeps what it showed, and only a non-empty message is displayed.
		if(status){	
			this.the_user = cUserEntity;
			setHeaderAboutMeData();
			insertUserToDb();
			
			Log.i("FRAGMENT ABOUT ME ACT", "onDataAboutMeHeaderReceived :: TRUE");
		}
		else{
			if (!message.equalsIgnoreCase("") )
				msgCrouton.showMsg(message, MsgCrouton.ALERT);
			Log.i("FRAGMENT ABOUT ME ACT", "onDataAboutMeHeaderReceived :: FALSE");
		}
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		// Analytics session tracking is tied to the host activity for as long as this fragment is
		// started.
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}
}
