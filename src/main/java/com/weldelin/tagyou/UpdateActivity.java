package com.weldelin.tagyou;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.AppEventsLogger;
import com.weldelin.tagyou.helper.FontTextView;
import com.weldelin.tagyou.helper.SessionManager;
import com.weldelin.tagyou.helper.StringHelper;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

public class UpdateActivity extends SherlockActivity{

	private ActionBar mActionBar;
	private FontTextView message;
	/**
	 * Text put into the message view; it is an empty string when neither the extra nor a path
	 * segment is present.
	 */
	private String mMessage;
	private LinearLayout update;
	private StringHelper stringHelper = new StringHelper();
	private SessionManager sessions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_AppX);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);

		sessions = new SessionManager(getApplicationContext());
		
		//actionbar -s
		mActionBar=getSupportActionBar();
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(true);
		mActionBar.setDisplayUseLogoEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		setTitle(getResources().getString(R.string.text_update));
		//actionbar -e
		
		Bundle bundle = getIntent().getExtras();
		// Without a "message" extra, the message is the first path segment of the data URI, if
		// there is one.
		if (bundle != null && bundle.containsKey("message")) {
			mMessage = bundle.getString("message");
		}else{
			// opened from a link: the message is the first path segment
			Uri uri = getIntent().getData();
			// A missing URI becomes an empty list. For a URI with path /abc/def the message is
			// "abc", and with no data at all it is "".
			List<String> segments = uri != null ? uri.getPathSegments() : new ArrayList<String>();
			mMessage = segments.isEmpty() ? "" : segments.get(0);
		}
		
		update = (LinearLayout) findViewById(R.id.update_ll_btn_update);
		message = (FontTextView) findViewById(R.id.update_tv_message);
		
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// ACTION_VIEW on this URI asks the store app to show the details page of package
				// com.weldelin.tagyou.
				intent.setData(Uri.parse("market://details?id=com.weldelin.tagyou"));  
				startActivity(intent);
			}
      });
		
		message.setText(mMessage);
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
		// The session's stored language is applied again on every resume.
		stringHelper.cekLanguage(this, sessions.getLanguage());
		AppEventsLogger.activateApp(this, this
				.getResources().getString(R.string.facebook_app_id));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP drops any activities above an existing MainActivity in the task, so home
			// returns to it rather than stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(intent);
	        finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same route to MainActivity as the home button, and the event is
		// still passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
