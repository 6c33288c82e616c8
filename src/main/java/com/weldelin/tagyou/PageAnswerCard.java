/*
 * Fetches question cards from the server, shows one per ViewPager page and records the answer
 * chosen on each. After the answer on page index 4, it posts all answers as one JSON array.
 * AppxModel reports back through onDataAllQuestionReceived and onPostAnswerCardsData. A failed
 * fetch shows a tap-to-refresh area that retries getCard, a successful post opens
 * ActivityCounter_2 and finishes, and cancelling the progress dialog finishes this screen.
 */
package com.weldelin.tagyou;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.weldelin.tagyou.adapter.AppxModel;
import com.weldelin.tagyou.callback.AllQuestionCallback;
import com.weldelin.tagyou.callback.PostAnswerCardsCallback;
import com.weldelin.tagyou.entity.Card_entity;
import com.weldelin.tagyou.helper.MsgCrouton;
import com.weldelin.tagyou.helper.SessionManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageAnswerCard extends SherlockFragmentActivity implements AllQuestionCallback, PostAnswerCardsCallback{

	private ViewPager viewPager;
	private PagerAdapter adapter;
	private ArrayList<Card_entity> arrCard = new ArrayList<Card_entity>();
	private ProgressBar pBar;
	private AppxModel appxmodel;
	private String API_KEY;
	private SessionManager session = null;
	private MsgCrouton msgCrouton;
	private JSONArray mAnswerJson;
	private CustomDialog pDialog;
	/**
	 * True only while showCDialog's dialog is up, so repeated sends do not show it twice.
	 */
	private boolean mStatusCDialog = false;
	private LinearLayout ll_tap_refresh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page_answer_card);
		
		session = new SessionManager(getApplicationContext());
		API_KEY = session.getUserDetails().get("key_id_api");
		appxmodel = new AppxModel();
		msgCrouton = new MsgCrouton(this);
		pDialog = new CustomDialog(this);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setCancelable(true);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog, for example with back during a post, closes the whole
				// screen.
				PageAnswerCard.this.finish();
				
			}
		});

		getCard();

		viewPager =(ViewPager) findViewById(R.id.pageAnswer_viewPager);
		pBar = (ProgressBar) findViewById(R.id.pageAnswer_pBar);
		ll_tap_refresh = (LinearLayout) findViewById(R.id.ll_TapToRefresh);
		ll_tap_refresh.setVisibility(LinearLayout.GONE);
		ll_tap_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_tap_refresh.setVisibility(LinearLayout.GONE);
				getCard();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		pDialog.dismiss();
		EasyTracker.getInstance(this).activityStop(this);
	}

	private void showCDialog(){
		if(mStatusCDialog == false){
			pDialog.show();
			mStatusCDialog = true;
		}
	}

	private void dissmisCDialog(){
		if(mStatusCDialog && pDialog != null && pDialog.isShowing()){
			pDialog.dismiss();
			mStatusCDialog = false;
		}
	}

	private void getCard(){
		try {
			// A JSONException while building the request is only printed, and no callback result
			// follows from here.
			appxmodel.get_card_register(API_KEY, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one {card_id, answer} object per card in page order, so five cards give a
	 * five-element array; an object whose put fails is still added.
	 */
	private void getAnswer(){
		mAnswerJson = new JSONArray();
		for(int i=0; i < arrCard.size(); i++){
			JSONObject mAnswerObj = new JSONObject();
			try {
				mAnswerObj.put("card_id", arrCard.get(i).getCard_id());
				mAnswerObj.put("answer", arrCard.get(i).getAnswer_by_me());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mAnswerJson.put(mAnswerObj);
		}
		// Logs the payload at error level through the analytics Log class.
		Log.e(mAnswerJson+"");
	}

	private void sendAnswer(){
		showCDialog();
		try {
			appxmodel.multi_answer(API_KEY, mAnswerJson, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	CardAnswerSlidePageFragment.AnswerListener listener = new CardAnswerSlidePageFragment.AnswerListener() {
		@Override
		public void onSelect(int pos, String answer) {
			// pos is the page index, which is also the card's index in arrCard.
			arrCard.get(pos).setAnswer_by_me(answer);
			adapter.notifyDataSetChanged();
			// The fifth page (index 4) is treated as the last, so answering it sends everything;
			// any other answer moves the pager one page on.
			if(pos == 4){
				getAnswer();
				sendAnswer();
			}else{
				viewPager.setCurrentItem(pos + 1);
			}
		}
	};
	
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {		
			// Pages are created on demand, each with its index, card and the shared answer
			// listener.
			return CardAnswerSlidePageFragment.create(position, arrCard.get(position),listener);
		}

		@Override
		public int getCount() {
			// Page count follows arrCard, so clearing and refilling it needs a notify or a new
			// adapter.
			return arrCard.size();
		}
	}

	//implements interface dari json
	@Override
	public void onDataAllQuestionReceived(ArrayList<Card_entity> cards, boolean status, String message) {
		pBar.setVisibility(View.GONE);
		if(status){
			arrCard.clear();
			// Replaces the previous cards, so a retry through tap-to-refresh does not duplicate
			// pages.
			arrCard.addAll(cards);
			PageAnswerCard.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// runOnUiThread runs this at once on the UI thread or posts it there
					// otherwise; a fresh adapter replaces any earlier one.
					adapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
					viewPager.setAdapter(adapter);
				}
			});
		}else{
			msgCrouton.showMsg(getResources().getString(R.string.crouton_select_answer), MsgCrouton.ALERT);
			// Reveals the retry area, whose click hides it again and calls getCard.
			ll_tap_refresh.setVisibility(LinearLayout.VISIBLE);
		}
		
	}

	@Override
	public void onPostAnswerCardsData(boolean status) {
		// Only a successful post opens the next screen. On failure this one stays with an alert,
		// and answering the last page again sends the answers again.
		dissmisCDialog();
		if(status){
			Intent i = new Intent(this, ActivityCounter_2.class);
			startActivity(i);
			finish();
		}else{
			msgCrouton.showMsg(getResources().getString(R.string.toast_failed_answer), MsgCrouton.ALERT);
		}
	}

}
