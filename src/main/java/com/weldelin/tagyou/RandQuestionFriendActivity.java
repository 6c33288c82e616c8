/*
 * Shows an arrow that swings left and right while a topic card is requested for the signed-in
 * user, then moves on once the request reports success. The "from" extra picks both the request
 * form and the next screen. "register" leads to ActivityCounter_1, and any other source leads to
 * StartAnsweringCardActivity. A failed result swaps the loading bar for a tap-to-refresh bar whose
 * click sends the same request again. Back press clears isReady and cancels the pending request,
 * so a success that still arrives only finishes the screen.
 */
package com.weldelin.tagyou;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.facebook.AppEventsLogger;
import com.weldelin.tagyou.adapter.AppxModel;
import com.weldelin.tagyou.callback.CreateTopicCardCallback;
import com.weldelin.tagyou.helper.SessionManager;
import com.google.analytics.tracking.android.EasyTracker;


public class RandQuestionFriendActivity extends SherlockActivity implements CreateTopicCardCallback {

	/**
	 * Created in initialize with this activity as its callback, so createRandomTopicCard and
	 * onBackPressed need initialize to have run first.
	 */
	private AppxModel appxModel = null;
	private Animation anim_to_right;
	private Animation anim_to_left;
	private ImageView imgArrow;
	private LinearLayout ll_tap_refresh,ll_loading;
	/**
	 * Cleared only by onBackPressed; while it holds, a successful card result starts the next
	 * activity.
	 */
	private boolean isReady = true;
	/**
	 * Source taken from the "from" extra; createRandomTopicCard and the callback compare it
	 * case-insensitively.
	 */
	private String mFrom,mData;
	private SessionManager session;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.random_question_to_your_layout);
		
		ll_tap_refresh = (LinearLayout) findViewById(R.id.rand_quest_llTapToRefresh);
		ll_loading = (LinearLayout) findViewById(R.id.rand_quest_llLoadingBar);
		
		Bundle extra = this.getIntent().getExtras();
		if(extra!=null){
			mFrom = extra.getString("from"); 
			// mData is set only when opened from "notif". For any other source it stays null.
			if(extra.getString("from").equalsIgnoreCase("notif")) {
				mData = extra.getString("data");
				Log.e("M_ARR", mData+"");
			}
		}
		
		// Retry path after a failure: sends the request again, hides the refresh bar, shows the
		// loading bar and restarts the arrow.
		ll_tap_refresh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				createRandomTopicCard();
				ll_tap_refresh.setVisibility(View.GONE);
				ll_loading.setVisibility(View.VISIBLE);
				imgArrow.startAnimation(anim_to_right);
			}
		});
		// Must run before the next two statements, because it creates the animations, the arrow
		// view, the session and appxModel that they use.
		initialize();
		imgArrow.startAnimation(anim_to_right);
		// The first request is posted one second later on the main thread, so the arrow is already
		// moving when it starts.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				createRandomTopicCard();
			}
		}, 1000);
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
		AppEventsLogger.activateApp(this, this
				.getResources().getString(R.string.facebook_app_id));
	}

	public void initialize(){
		//setup animations -s
		anim_to_right = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_to_right);
		anim_to_left = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_to_left);
		//setup animations -e
		
		//imageviews -s
		imgArrow = (ImageView) findViewById(R.id.rand_quest_imgArrow);
		//imageviews -e
		
		anim_to_right.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				if(animation == anim_to_right){
					imgArrow.startAnimation(anim_to_left);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) { }
			@Override
			public void onAnimationStart(Animation animation) { }
		});
		
		anim_to_left.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				if(animation == anim_to_left){
					imgArrow.startAnimation(anim_to_right);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) { }
			@Override
			public void onAnimationStart(Animation animation) { }
		});
		
		// object initialization.. -s
			if (this.getApplicationContext()!=null) {
				session = new SessionManager(getApplicationContext());
				appxModel = new AppxModel(this);
			}
		// object initialization.. -e
	}
	
	public void createRandomTopicCard(){
		Log.i("RandQuestionFriendActivity", "Create random card..");
		// "splash" and "register" create a card from the user id alone. Every other source also
		// passes mData.
		if (mFrom.equalsIgnoreCase("splash") || mFrom.equalsIgnoreCase("register")) {
			try {
				appxModel.createTopicCard(this, session.getUserDetails().get("key_id_api"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				appxModel.createTopicCard(this, session.getUserDetails().get("key_id_api"), mData);
			} catch (Exception e) {
				// for example no data extra: no request is sent, so the tap-to-refresh bar is shown
				e.printStackTrace();
				onCreateTopicCardCallbackDataReceived(false, "");
			}
		}
	}

	/**
	 * On success the loading bar stays, the next screen opens with FLAG_ACTIVITY_CLEAR_TOP only
	 * while isReady holds, and the activity finishes either way. On failure the refresh bar
	 * replaces the loading bar so the user can retry.
	 */
	@Override
	public void onCreateTopicCardCallbackDataReceived(boolean status, String message) {
		if(status){
			ll_tap_refresh.setVisibility(View.GONE);
			ll_loading.setVisibility(View.VISIBLE);
			Log.i("RandQuestionFriendActivity", "On create topic card callback status :: TRUE");
			if (isReady) {
				if(mFrom.equalsIgnoreCase("register")){
					Intent intent = new Intent(this,ActivityCounter_1.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, StartAnsweringCardActivity.class);
					// The answering screen is always told it came from "splash", whatever mFrom
					// was.
					intent.putExtra("from","splash");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
			finish();
		}else{
			ll_tap_refresh.setVisibility(View.VISIBLE);
			ll_loading.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cleared before the cancel, so a success that still arrives skips navigation and only
		// finishes.
		isReady = false;
		appxModel.cancelRequest(getApplicationContext(),true);
		finish();
	}
}
