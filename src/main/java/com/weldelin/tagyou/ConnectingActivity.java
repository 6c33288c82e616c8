/*
 * Loading screen that fetches the list of friends the user follows and moves on once it arrives.
 * onCreate sets up the animations, session and model through initialize, requests the list, and
 * starts an arrow that moves back and forth. Results are handled in onDataGetFriendReceived. On
 * success it records the fetch in the session and opens RandQuestionFriendActivity. A "limit"
 * failure shows a dialog that closes the screen, and any other failure shows a tap-to-refresh area
 * that retries.
 */
package com.weldelin.tagyou;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.facebook.AppEventsLogger;
import com.weldelin.tagyou.adapter.AppxModel;
import com.weldelin.tagyou.callback.GetUserFriendCallback;
import com.weldelin.tagyou.helper.SessionManager;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.HashMap;

import org.json.JSONException;

public class ConnectingActivity extends SherlockActivity implements GetUserFriendCallback{
	private Animation anim_to_right ;
	private Animation anim_to_left ;
	private ImageView imgArrow;
	private SessionManager session;
	private HashMap<String, String> userData;
	private AppxModel appxModel = null;
	private LinearLayout ll_tap_refresh, ll_loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connecting);
		ll_tap_refresh = (LinearLayout) findViewById(R.id.llTapToRefresh);
		ll_loading = (LinearLayout) findViewById(R.id.llLoadingBar);
		// Retry hides the refresh area and shows the loading bar before fetching again.
		ll_tap_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_tap_refresh.setVisibility(LinearLayout.GONE);
				ll_loading.setVisibility(LinearLayout.VISIBLE);
				getFriend();
			}
		});
		// initialize must run first, because it creates userData, appxModel and imgArrow, which
		// the next two lines use.
		initialize();
		getFriend();
		imgArrow.startAnimation(anim_to_right);
    }
	
    @Override
    protected void onResume() {
        super.onResume();
        // Logs 'install' and 'app activate' App Events.
        AppEventsLogger.activateApp(this, getResources().getString(R.string.facebook_app_id));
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
	
	public void initialize() {
		anim_to_right = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_to_right);
		anim_to_left = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_to_left);
		anim_to_right.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Each animation starts the other when it ends, so the arrow keeps moving right
				// and left in a loop.
				if (animation == anim_to_right) {
					imgArrow.startAnimation(anim_to_left);
				}
			}
		});
		anim_to_left.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if (animation == anim_to_left) {
					imgArrow.startAnimation(anim_to_right);
				}
				
			}
		});
		
		imgArrow = (ImageView) findViewById(R.id.imgArrow);
		session = new SessionManager(getApplicationContext());
		userData = new HashMap<String, String>();
		// Replaces the empty map just made with the session's user details. The key_id_api value
		// from this map identifies the user on every fetch.
		userData = session.getUserDetails();
		appxModel = new AppxModel(ConnectingActivity.this);
	}
	
	private void getFriend() {
		try {
			Log.i("CONNECTING ACTIVITY", "get getting friend "+userData.get("key_id_api"));
			// Passes the user's key together with the "connecting" string. A JSONException is only
			// printed and does not change what the screen shows.
			appxModel.getFollowing(userData.get("key_id_api"), "connecting");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDataGetFriendReceived(boolean status, String message) {
		if(status) {
			// Success marks friends as fetched in the session, passes from=register to the next
			// screen and finishes this activity.
			ll_tap_refresh.setVisibility(LinearLayout.GONE);
			ll_loading.setVisibility(LinearLayout.VISIBLE);
			Log.i("CONNECTING ACTIVITY", "getting friend");
			session.setGetFriend(true);
			startActivity(new Intent(this, RandQuestionFriendActivity.class).putExtra("from", "register"));
			finish();
		} else {
			// A "limit" message (case ignored) waits for the user to press OK, then clears the
			// session flag and closes the screen.
			if(message.equalsIgnoreCase("limit")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getResources().getString(R.string.error_limit_title));
				builder.setMessage(getResources().getString(R.string.error_limit_message));
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						session.setGetFriend(false);
						finish();
					}
				});
				builder.show();
				
			} else {
				// Any other failure swaps the loading bar for the tap-to-refresh area, whose
				// listener retries the fetch.
				ll_tap_refresh.setVisibility(LinearLayout.VISIBLE);
				ll_loading.setVisibility(LinearLayout.GONE);
				session.setGetFriend(false);
			}
		}
	}
}
