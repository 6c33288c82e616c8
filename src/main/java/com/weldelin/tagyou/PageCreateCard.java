/*
 * Runs a five-slide flow in which the user fills in question cards and then sends the answered
 * ones in one request. onCreate reads the API key and user id from the session and asks AppxModel
 * for the friend list. The pager adapter over arrCard is built only when that friend request
 * succeeds, so every slide can offer those friends. Each slide reports its edits through listener,
 * which copies them into arrCard and either moves to the next slide or, on the fifth, builds a
 * JSON array and sends it behind a dialog. The dialog stays up until onStatusCreateCardReceived
 * arrives.
 */
package com.weldelin.tagyou;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.weldelin.tagyou.adapter.AppxModel;
import com.weldelin.tagyou.callback.CreateCardCallback;
import com.weldelin.tagyou.callback.GetFriendsCallback;
import com.weldelin.tagyou.entity.CreateCard_entity;
import com.weldelin.tagyou.entity.Friends_entity;
import com.weldelin.tagyou.helper.MsgCrouton;
import com.weldelin.tagyou.helper.SessionManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageCreateCard extends FragmentActivity implements GetFriendsCallback, CreateCardCallback {
	private ViewPager viewPager;
	private PagerAdapter adapter;
	private AppxModel appxmodel;
	private MsgCrouton msgCrouton;
	/**
	 * One card per slide, in order: the list index equals the pager position, getCount reads its
	 * size, and listener writes edits back into it.
	 */
	private ArrayList<CreateCard_entity> arrCard = new ArrayList<CreateCard_entity>();
	private JSONArray mArrCardJson;
	private SessionManager session = null;
	/**
	 * Set once showCDialog has shown the dialog, so repeated calls don't show it again and
	 * dissmisCDialog only acts after a show.
	 */
	private boolean mStatusCDialog = false;
	private CustomDialog pDialog;
	private String API_KEY;
	private String USER_ID;
	private ProgressBar pBar;
	private LinearLayout ll_tap_refresh;
	
	/**
	 * Replaced by the list from the friend callback and passed to every slide fragment the adapter
	 * creates.
	 */
	private ArrayList<Friends_entity> arrFriend = new ArrayList<Friends_entity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page_create_card);
		
		session = new SessionManager(getApplicationContext());
		API_KEY = session.getUserDetails().get("key_id_api");
		USER_ID = session.getUserDetails().get("key_id_user");

		appxmodel = new AppxModel();
		
		msgCrouton	= new MsgCrouton(this);
		pDialog		= new CustomDialog(this);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setCancelable(true);
		// Outside touches can't cancel the dialog, so only a back press reaches this, and it
		// closes the whole screen.
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
				
			}
		});
		

		viewPager = (ViewPager) findViewById(R.id.pageCreate_viewPager);
		pBar = (ProgressBar) findViewById(R.id.pageCreate_pBar);
		ll_tap_refresh = (LinearLayout) findViewById(R.id.ll_TapToRefresh);
		// The retry row stays hidden unless the friend request reports failure.
		ll_tap_refresh.setVisibility(View.GONE);
		// The adapter is created only in the friend callback and reads arrCard, so the cards must
		// be filled by then; create_object runs later in this same onCreate.
		getFriend();
		ll_tap_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_tap_refresh.setVisibility(View.GONE);
				getFriend();				
			}
		});
		create_object();
		
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The dialog is dismissed whenever the activity stops.
		pDialog.dismiss();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Shows the dialog at most once until dissmisCDialog resets the flag.
	 */
	private void showCDialog() {
		if (!mStatusCDialog) {
			pDialog.show();
			mStatusCDialog = true;
		}
	}

	/**
	 * The flag is cleared only when the dialog was actually showing.
	 */
	private void dissmisCDialog() {
		if (mStatusCDialog && pDialog != null) {
			if (pDialog.isShowing()) {
				pDialog.dismiss();
				mStatusCDialog = false;
			}
		}
	}

	/**
	 * Builds five placeholder cards from the string resources; the literals "answr" and "username"
	 * are markers that getAnswer tests to skip cards the user never changed.
	 */
	private void create_object() {
		arrCard.add(new CreateCard_entity(
				new JSONArray(),
				getResources().getString(R.string.first_question_1),
				getResources().getString(R.string.second_question_1), "answr",
				"1", "0", "1", "username", "url"));
		arrCard.add(new CreateCard_entity(
				new JSONArray(),
				getResources().getString(R.string.first_question_2),
				getResources().getString(R.string.second_question_2), "answr",
				"1", "0", "1", "username", "url"));
		arrCard.add(new CreateCard_entity(
				new JSONArray(),
				getResources().getString(R.string.first_question_3),
				getResources().getString(R.string.second_question_3), "answr",
				"1", "0", "1", "username", "url"));
		arrCard.add(new CreateCard_entity(
				new JSONArray(),
				getResources().getString(R.string.first_question_4),
				getResources().getString(R.string.second_question_4), "answr",
				"1", "0", "1", "username", "url"));
		arrCard.add(new CreateCard_entity(
				new JSONArray(),
				getResources().getString(R.string.first_question_5),
				getResources().getString(R.string.second_question_5), "answr",
				"1", "0", "1", "username", "url"));

	}

	private void getFriend() {
		try {
			appxmodel.get_tab_friends_dialog(API_KEY, USER_ID,
					PageCreateCard.this);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rebuilds mArrCardJson from scratch on every call, so sending again after a failure does not
	 * duplicate entries.
	 */
	private void getAnswer() {
		mArrCardJson = new JSONArray();
		for (int i = 0; i < arrCard.size(); i++) {
			// A card is sent only if both the answer and the username differ from the
			// placeholders. For example, an answered card with no friend chosen is skipped.
			if (!arrCard.get(i).getAnswer_by_me().equalsIgnoreCase("answr") && !arrCard.get(i).getUsername().equalsIgnoreCase("username")) {
				JSONObject mAnswerObj = new JSONObject();
				try {
					mAnswerObj.put("tag_to", arrCard.get(i).getTag_to());
					// The two question halves are joined around " {X} ", so "A" and "B" become "A
					// {X} B".
					mAnswerObj.put("question_template",
							arrCard.get(i).getFirst_question() + " {X} "
									+ arrCard.get(i).getSecond_question());
					mAnswerObj.put("answer_by_me", arrCard.get(i)
							.getAnswer_by_me());
					mAnswerObj.put("card_type", arrCard.get(i).getCard_type());
					mAnswerObj.put("twitter_notif", arrCard.get(i)
							.getTwitter_notif());
					mAnswerObj.put("show_creator", arrCard.get(i)
							.getShow_creator());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The object is appended even if a put failed, so it may hold only the fields set
				// before the exception.
				mArrCardJson.put(mAnswerObj);
			}

		}
		Log.e("jObj : " + mArrCardJson);
	}

	private void createCard() {
		// The dialog goes up before the request and is closed in onStatusCreateCardReceived.
		showCDialog();
		try {
			appxmodel.multi_create(API_KEY, mArrCardJson,PageCreateCard.this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a fresh fragment for each position from the current arrCard entry and the shared
	 * friend list.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return CardCreateSlidePageFragment.create(position,
					arrCard.get(position), arrFriend, listener);
		}

		@Override
		public int getCount() {
			return arrCard.size();
		}
	}

	/**
	 * Receives each slide's edits; the fields are copied into the existing entry at pos rather
	 * than replacing it, so arrCard stays the single source getAnswer reads.
	 */
	CardCreateSlidePageFragment.CreateListener listener = new CardCreateSlidePageFragment.CreateListener() {

		@Override
		public void onSelect(int pos, CreateCard_entity card, String act) {
			arrCard.get(pos).setTag_to(card.getTag_to());
			arrCard.get(pos).setUsername(card.getUsername());
			arrCard.get(pos).setSecond_question(card.getSecond_question());
			arrCard.get(pos).setPhoto_url(card.getPhoto_url());
			arrCard.get(pos).setCard_type(card.getCard_type());
			arrCard.get(pos).setShow_creator(card.getShow_creator());
			arrCard.get(pos).setTwitter_notif(card.getTwitter_notif());
			arrCard.get(pos).setAnswer_by_me(card.getAnswer_by_me());

			adapter.notifyDataSetChanged();
			
			// Any act other than "next" only stores the edits. pos 4 is the last of the five
			// cards, so the send happens there instead of paging; this number must follow the card
			// count.
			if (act.equalsIgnoreCase("next")) {
				// last card: send all answered cards
				if (pos == 4) {
					
						getAnswer();
						createCard();
					
				} else {
					viewPager.setCurrentItem(pos + 1);
				}
			} 
		}
	};

	@Override
	public void onDataAboutMeFriendReceived(ArrayList<Friends_entity> arrFriends,
			int friend_total, boolean status, String message) {
		// The progress bar is hidden on both success and failure.
		pBar.setVisibility(View.GONE);
		if (status) {
			arrFriend = arrFriends;
			// Posting to the UI thread makes sure the pager gets its adapter there, whichever
			// thread delivers this callback.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					adapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
					viewPager.setAdapter(adapter);
				}//end run
			});//end thread
			
		}else{
			// On failure an alert is shown and the retry row appears; tapping it hides the row and
			// calls getFriend again.
			msgCrouton.showMsg(
					getResources().getString(R.string.crouton_select_answer),
					MsgCrouton.ALERT);
			ll_tap_refresh.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Success leads to MainActivity. On failure the screen stays with an alert, so the cards can be
	 * sent again from the last page.
	 */
	@Override
	public void onStatusCreateCardReceived(boolean status, String message) {
		dissmisCDialog();
		if (status) {
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);
			finish();
		} else {
			msgCrouton.showMsg(getResources().getString(R.string.error_connect), MsgCrouton.ALERT);
		}
		
	}
}
