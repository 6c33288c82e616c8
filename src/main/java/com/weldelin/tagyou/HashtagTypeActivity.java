/*
 * Lists the hashtag types returned for the session's API key and opens the card list for the one
 * tapped. init attaches an empty adapter, reads the stored session data and requests the types
 * with its key_id_api value. onGetHashtagTypeReceived hides the progress bar and then either fills
 * the adapter or shows the error message. Selecting a row sends hashtag_id, hashtag_name and
 * user_name, the extras HashtagPeopleActivity reads in its onCreate.
 */
package com.weldelin.tagyou;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.AppEventsLogger;
import com.weldelin.tagyou.adapter.AppxModel;
import com.weldelin.tagyou.adapter.HashtagTypeAdapter;
import com.weldelin.tagyou.callback.HashtagCallback;
import com.weldelin.tagyou.entity.Card_entity;
import com.weldelin.tagyou.entity.Hashtag_entity;
import com.weldelin.tagyou.helper.DotsProgressBar;
import com.weldelin.tagyou.helper.MsgCrouton;
import com.weldelin.tagyou.helper.SessionManager;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class HashtagTypeActivity extends SherlockFragmentActivity implements HashtagCallback{

	private String TAG = "Hastag Type Act";
	private SessionManager session;
	private HashMap<String, String> userData;
	private ListView lv_type;
	private HashtagTypeAdapter adapter;
	private Hashtag_entity hashtag_entity;
	private AppxModel appxmodel;
	private ArrayList<Hashtag_entity> arrHashtag;
	private String userName = "";
	private MsgCrouton msgCrouton;
	private DotsProgressBar pb;
	private int pos_selected;
	private ActionBar mActionBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_AppX);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hastag_type);
		// user_name is used here only for the title and is passed on to HashtagPeopleActivity when
		// a hashtag is chosen.
		userName = getIntent().getExtras().getString("user_name");
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(true);
		mActionBar.setDisplayUseLogoEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle(userName+"'s cards");
		
		init();
	}
	private void init() {
		lv_type = (ListView) findViewById(R.id.lv_hastag_type);
		pb = (DotsProgressBar) findViewById(R.id.pbHastagType);
		
		appxmodel = new AppxModel(this);
		session = new SessionManager(this);
		userData = new HashMap<String, String>();
		msgCrouton = new MsgCrouton(this);
		
		hashtag_entity = new Hashtag_entity();
		arrHashtag = new ArrayList<Hashtag_entity>();
		adapter = new HashtagTypeAdapter(this, arrHashtag, hastag_listener);
		// The adapter is attached with an empty list first and filled once the hashtag types
		// arrive.
		lv_type.setAdapter(adapter);
		getUserDataFromPreferences();
		getHashtagType();
		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
		break;
		}
		return true;
	}
	/**
	 * Card callbacks are not used by this screen.
	 */
	@Override
	public void onGetMyHashtagCardsReceived(
			ArrayList<Card_entity> arrCardEnt, boolean status, String message) {
		
	}
	@Override
	public void onGetHashtagCardsReceived(
			ArrayList<Card_entity> arrCardEnt, boolean status, String message) {
		
	}
	@Override
	public void onGetHashtagTypeReceived(ArrayList<Hashtag_entity> arrHastagEnt,
			boolean status, String message) {
		pb.setVisibility(View.GONE);
		if (status) {
			// The copy is kept in arrHashtag, and row selection reads from that same list the
			// adapter is given.
			arrHashtag = (ArrayList<Hashtag_entity>) arrHastagEnt.clone();
			setHashtagAdapter(arrHashtag);
		}else{
			// An empty message counts as nothing to report, so only the progress bar disappears.
			if (!message.equalsIgnoreCase("")) {
				msgCrouton.showMsg(message, MsgCrouton.ALERT);
			}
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
		AppEventsLogger.activateApp(this, 
				getResources().getString(R.string.facebook_app_id));
	}
	private void getUserDataFromPreferences() {
		userData = session.getUserDetails();
		Log.i(TAG, "Get header about me data :: ID :: "+userData.get("key_id_user"));
	}
	private void getHashtagType() {
		try {
			appxmodel.getMyHashtagType(userData.get("key_id_api"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void setHashtagAdapter(
			final ArrayList<Hashtag_entity> arrHashtag) {
		
		// The adapter update is posted to the UI thread because it changes views.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				adapter.setData(arrHashtag);
			}
		});
		
	}
	HashtagTypeAdapter.HastagTypeListener hastag_listener = new HashtagTypeAdapter.HastagTypeListener() {
		
		@Override
		public void onSelect(int pos, String action) {
			// Only the "content" action opens a hashtag, and the match ignores case.
			if (action.equalsIgnoreCase("content")) {
				pos_selected = pos;
				Bundle b = new Bundle();
				b.putString("hashtag_id", arrHashtag.get(pos).getId());
				b.putString("hashtag_name", arrHashtag.get(pos).getName());
				b.putString("user_name", userName);
				Intent myHashtag = new Intent(HashtagTypeActivity.this, 
						HashtagPeopleActivity.class);
				myHashtag.putExtras(b);
				// Started without a request code, so returning from the card list does not reload
				// this screen.
				startActivity(myHashtag);
			}
		}
	};
	
}
