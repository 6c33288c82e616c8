/*
 * Lists the notifications stored in the local database, pulls in older ones as the user scrolls to
 * the bottom, and opens the screen that each tapped row's activity type names. onCreate clears the
 * system tray and loads the first page with the key "highest". It then adds a footer and scroll
 * listener that fetch the page after the last loaded notification id, and binds the adapter to
 * listNotif, which is later appended to and marked read in place. Back and Up start MainActivity
 * before finishing when the intent's "from" extra is absent or "outside".
 */
package com.weldelin.tagyou;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.AppEventsLogger;
import com.weldelin.tagyou.adapter.NotificationAdapter;
import com.weldelin.tagyou.entity.Notification_entity;
import com.weldelin.tagyou.helper.DatabaseOrmHelper;
import com.weldelin.tagyou.helper.SessionManager;
import com.weldelin.tagyou.helper.StringHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class NotificationActivity extends SherlockActivity {

	private ImageView iv_no_notif;
	private TextView tv_no_notif;

	private ListView lv_notification;

	// Loading More
	private int lastVisible, totalItem;
	/**
	 * Loading footer created in init_component; it is attached to the list but kept hidden except
	 * while a page is fetched.
	 */
	private View footer;
	private LayoutInflater inflater = null;
	/**
	 * Static, so it is shared by every instance of this activity.
	 */
	static boolean isOperationLoadMore = false;

	private ActionBar mActionBar;
	private Notification_entity notifEnt;
	private List<Notification_entity> listNotif;
	private SessionManager session;
	private NotificationAdapter notifAdapter;
	private DatabaseOrmHelper dbOrmHelper;
	private NotificationManager mNotificationManager;
	private String mFrom;
	private StringHelper stringHelper = new StringHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_AppX );
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);

		tv_no_notif = (TextView)findViewById(R.id.tvNoNotif);
		iv_no_notif = (ImageView)findViewById(R.id.ivNoNotif);

		/******ussing admob******/
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// GET COMPONENT
		init_component(savedInstanceState);
		mActionBar = getSupportActionBar();
		session = new SessionManager (getApplicationContext());
		dbOrmHelper = new DatabaseOrmHelper(getApplicationContext());

		//SHOW notification from db
		mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Clears every notification this app has posted, since they are all reachable from this
		// list.
		mNotificationManager.cancelAll();

		// The first page is requested with "highest"; later pages pass the id of the last loaded
		// notification instead.
		listNotif = dbOrmHelper.getNotifcation("highest");
		// The empty-state text and image show only when the first page returns nothing; later
		// pages do not change them.
		if(listNotif.isEmpty()){
			tv_no_notif.setVisibility(View.VISIBLE);
			iv_no_notif.setVisibility(View.VISIBLE);
		}else{
			tv_no_notif.setVisibility(View.GONE);
			iv_no_notif.setVisibility(View.GONE);
		}

		//LOAD MORE
		footer.setVisibility(View.GONE);
		// Older ListView versions accept footers only before setAdapter, which this method calls
		// further down.
		lv_notification.addFooterView(footer);

		lv_notification.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {

				// Both counts include the footer, so with 10 rows plus the footer, first visible 4
				// and 7 visible gives 11 == 11, which counts as the bottom.
				boolean onBottom = lastVisible == totalItem;
				if (onBottom && !listNotif.isEmpty()) {

					footer.setVisibility(View.VISIBLE);
					// The id of the last row in the list is the cursor, so the next query
					// continues from the oldest notification loaded so far.
					int position = listNotif.size() - 1;

					String idPostLast = String.valueOf(listNotif.get(position).getNotif_id());

					// Results are appended to the same list the adapter shows, then
					// notifyDataSetChanged redraws it.
					listNotif.addAll(dbOrmHelper.getNotifcation(idPostLast));
					notifAdapter.notifyDataSetChanged();

					footer.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Index one past the last visible row, compared with totalItem when scrolling
				// stops.
				lastVisible = firstVisibleItem + visibleItemCount;
				totalItem = totalItemCount;

			}});

		//SHOW INITIAL DATA

		notifEnt = new Notification_entity();
		// Both the scroll listener and commentUpdateNotifIsRead change listNotif and then call
		// notifyDataSetChanged on this adapter.
		notifAdapter = new NotificationAdapter(NotificationActivity.this, listNotif);
		lv_notification.setAdapter(notifAdapter);

		//CLICK handle
		lv_notification.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

				notifEnt = (Notification_entity) parent.getItemAtPosition(pos);

				/* update database if user already see the update*/
				if(!notifEnt.getActivity().equalsIgnoreCase("new_user")){
					commentUpdateNotifIsRead(notifEnt.getCard_id());
				}
				// Types match case-insensitively; new_card, user_answer, card_tag, comment and
				// user_ask all open CardDetailActivity with card_id and from=notification, and an
				// unknown type opens nothing.
				if(notifEnt.getActivity().equalsIgnoreCase("main")){
					startActivity(new Intent(v.getContext(), MainActivity.class));
				}
				else if(notifEnt.getActivity().equalsIgnoreCase("new_card")){
					Bundle b = new Bundle();
					b.putString("from","notification");
					b.putString("card_id",notifEnt.getCard_id());
					startActivity(new Intent(v.getContext(), CardDetailActivity.class).putExtras(b));
				} 
				else if(notifEnt.getActivity().equalsIgnoreCase("user_answer")){
					Bundle b = new Bundle();
					b.putString("from", "notification");
					b.putString("card_id", notifEnt.getCard_id());
					startActivity(new Intent(v.getContext(), CardDetailActivity.class).putExtras(b));
				}
				else if(notifEnt.getActivity().equalsIgnoreCase("card_tag")){
					Bundle b = new Bundle();
					b.putString("from", "notification");
					b.putString("card_id", notifEnt.getCard_id());
					startActivity(new Intent(v.getContext(), CardDetailActivity.class).putExtras(b));
				}
				else if(notifEnt.getActivity().equalsIgnoreCase("new_user")){
					Bundle b = new Bundle();
					b.putString("user_id", notifEnt.getUser_id());
					b.putString("from", "notification");
					startActivity(new Intent(v.getContext(), ProfilFriendActivity.class).putExtras(b));
				}
				else if(notifEnt.getActivity().equalsIgnoreCase("comment")){
					Bundle b = new Bundle();
					b.putString("card_id", notifEnt.getCard_id());
					b.putString("from", "notification");
					startActivity(new Intent(v.getContext(), CardDetailActivity.class).putExtras(b));
				}
				else if(notifEnt.getActivity().equalsIgnoreCase("user_ask")){
					Bundle b = new Bundle();
					b.putString("card_id", notifEnt.getCard_id());
					b.putString("from", "notification");
					startActivity(new Intent(v.getContext(), CardDetailActivity.class).putExtras(b));
				}

			}});

		//SET ACTION BAR

		mActionBar.setLogo(R.drawable.notif_icon);
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(true);
		mActionBar.setDisplayUseLogoEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		setTitle(getResources().getString(R.string.text_notifications));



		//GET INTENT FROM NOTIFICATION

		Bundle extras = getIntent().getExtras();
		// mFrom decides whether leaving this screen first starts MainActivity; only a launch
		// without a "from" extra, or with "outside", does so.
		if (extras != null && extras.containsKey("from")) {
			mFrom = extras.getString("from");
		} else {
			mFrom = "outside";
		}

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
		// Reapplies the stored language on every resume, so a change made in settings shows on
		// return.
		stringHelper.cekLanguage(this,session.getLanguage());
		AppEventsLogger.activateApp(this, getResources().getString(R.string.facebook_app_id));
	}

	/**
	 * Must run before onCreate touches lv_notification or footer, since both are assigned only
	 * here.
	 */
	private void init_component(Bundle b) {

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		lv_notification = (ListView)findViewById(R.id.notif_lv_notification);
		// Inflated without a parent, so the footer takes no layout params from the list.
		footer = inflater.inflate(R.layout.footer_load, null);       

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the case in onOptionsItemSelected that opens SettingNotifActivity.
		menu.add(0, 1, 0,"Setting")
		.setIcon(R.drawable.notif_setting_icon)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
				MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if(mFrom.equalsIgnoreCase("outside")){
				startActivity(new Intent(this, MainActivity.class));
			}
			// Finishes in both cases; MainActivity is started first only for launches from
			// outside.
			this.finish();

			break;

		case 1:
			Intent setting = new Intent(getApplicationContext(), SettingNotifActivity.class);
			startActivity(setting);
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Same rule as the Up button; super.onKeyDown still runs afterwards.
			if(mFrom.equalsIgnoreCase("outside")){
				startActivity(new Intent(this, MainActivity.class));
			}
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Marks every row of one card read, both in the database and in listNotif.
	 */
	private void commentUpdateNotifIsRead(String cardId){
		// cardId must be a decimal integer string; Integer.valueOf throws otherwise.
		dbOrmHelper.commentUpdateNotifRead_byId(Integer.valueOf(cardId));

		for(int i = 0; i < listNotif.size(); i++){
			// Rows with a null card id are skipped, and several notifications for the same card
			// are all marked read.
			if(listNotif.get( i).getCard_id() != null && listNotif.get(i).getCard_id().equalsIgnoreCase(cardId)){
				listNotif.get(i).setRead(true);

			}
		}
		notifAdapter.notifyDataSetChanged();
	}
}
