/*
 * Sets up the two-page pager, then uses the stored api key to ask AppxModel for an update check
 * and to send the social token pair. It also registers for GCM in the background. Page changes are
 * passed to the selected fragment through InitMainFragmentInterface, and the profile page reaches
 * this activity through the static mAboutMeListener. The menu opens card creation, notifications
 * or the leaderboard, the last two marked as coming from "main", or signs out. An available update
 * comes back through OnUpdateReceived and is shown in DialogUpdate.
 */
package com.weldelin.tagyou;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.weldelin.tagyou.adapter.AppxModel;
import com.weldelin.tagyou.callback.UpdateCallback;
import com.weldelin.tagyou.helper.SessionManager;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Main screen: a pager of the timeline and the profile under the rlAll bar, whose tap brings the
 * timeline to its top. On create it checks for an update and registers the device and token.
 */
public class MainActivity extends SherlockFragmentActivity implements UpdateCallback{

	private String TAG = "Main Act";
	// Project number of the GCM sender.
	private String SENDER_ID = "000000000000";
	/**
	 * Index of the timeline page; the other of the two pages, index 1, is the profile.
	 */
	private static final int TIMELINE = 0;

	/**
	 * Told by the pager when its page becomes visible.
	 */
	public interface InitMainFragmentInterface{
		public void fragmentBecameVisible();
	}

	/**
	 * Read by FragmentAboutMeActivity when the profile becomes visible.
	 */
	public static FragmentAboutMeActivity.fragmentOnAboutMeVisible mAboutMeListener;

	private ViewPager pager;
	private FragmentPagerAdapter pagerAdapter;
	private SessionManager session;
	private HashMap<String, String> userData;
	private AppxModel appxmodel;
	private String versionCode = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_AppX);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Assigned on every create so that the static field refers to the latest MainActivity's
		// listener.
		mAboutMeListener = aboutMeListener;

		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public Fragment getItem(int pos) {
				// Any position other than TIMELINE gets the profile fragment.
				return pos == TIMELINE ? FragmentCardActivity.newInstance(pos) : FragmentAboutMeActivity.newInstance(pos);
			}
		};
		pager = (ViewPager) findViewById(R.id.main_pager);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				// instantiateItem hands back the fragment the adapter already holds for that
				// position instead of making a new one. Both page fragments must implement
				// InitMainFragmentInterface for this cast to hold.
				InitMainFragmentInterface fragment = (InitMainFragmentInterface) pagerAdapter.instantiateItem(pager, pos);
				if (fragment != null) {
					fragment.fragmentBecameVisible();
				}
			}
		});

		session = new SessionManager(getApplicationContext());
		userData = session.getUserDetails();
		appxmodel = new AppxModel(this);
		try {
			// If the package lookup fails, versionCode keeps "0" for both the update check and the
			// GCM registration.
			versionCode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		try {
			// Passing this routes the answer to OnUpdateReceived.
			appxmodel.checkUpdate(userData.get("key_id_api"), versionCode, this);
			appxmodel.updateToken(userData.get("key_id_api"), session.getToken(), session.getTokenScret());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Started after appxmodel and userData are set, since onPostExecute uses both.
		new RegisterGcmTask().execute();
	}

	/**
	 * While the profile shows, a tap on rlAll goes back to the timeline, whose fragmentBecameVisible
	 * binds it to scroll to the top again. A field, not an implements clause: naming
	 * FragmentAboutMeActivity there would make the two classes' supertypes cyclic.
	 */
	FragmentAboutMeActivity.fragmentOnAboutMeVisible aboutMeListener = new FragmentAboutMeActivity.fragmentOnAboutMeVisible() {
		@Override
		public void AboutMe() {
			findViewById(R.id.rlAll).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Moving to page 0 fires onPageSelected, so the timeline's
					// fragmentBecameVisible runs and binds rlAll again.
					pager.setCurrentItem(TIMELINE);
				}
			});
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 to 4 match the cases in onOptionsItemSelected.
		menu.add(0, 1, 0, getResources().getString(R.string.text_createcard))
		.setIcon(R.drawable.create_question_icon)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(0, 2, 0, getResources().getString(R.string.text_notifications))
		.setIcon(R.drawable.notif_icon)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		// Without setShowAsAction these two items stay in the overflow menu.
		menu.add(0, 3, 0, getResources().getString(R.string.main_leaderboard));
		menu.add(0, 4, 0, getResources().getString(R.string.main_sign_out));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			startActivity(new Intent(this, CreateCardActivity.class));
			break;
		case 2:
			startActivity(new Intent(this, NotificationActivity.class).putExtra("from", "main"));
			break;
		case 3:
			startActivity(new Intent(this, LeaderBoardActivity.class).putExtra("from", "main"));
			break;
		case 4:
			// The session is cleared before finishing, so the next launch of LoginActivity shows
			// the sign-in form.
			session.logoutUser();
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void OnUpdateReceived(boolean value, String message) {
		Log.i(TAG, "update : " + value + " " + message);
		// No dialog is shown once the activity is finishing, because committing a dialog fragment
		// at that point can fail.
		if (value && !isFinishing()) {
			DialogUpdate dialog = new DialogUpdate();
			dialog.setArguments(message, this);
			dialog.show(getSupportFragmentManager(), "dialog_update");
		}
	}

	/**
	 * GCM registration blocks, so it runs off the main thread; the id then goes to the server.
	 */
	private class RegisterGcmTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				// register blocks on the network, which is why it runs in doInBackground.
				return GoogleCloudMessaging.getInstance(MainActivity.this).register(SENDER_ID);
			} catch (IOException e) {
				Log.e(TAG, "GCM register : " + e.getMessage());
				// Null tells onPostExecute that registration failed, and then nothing is sent.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String gcm_id) {
			if (gcm_id == null)
				return;
			try {
				// Runs on the main thread. The GCM id is sent with the user's api key, the
				// device's ANDROID_ID and the version code read in onCreate.
				appxmodel.register_gcm_to_server(gcm_id, userData.get("key_id_api"),
						Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID), versionCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
