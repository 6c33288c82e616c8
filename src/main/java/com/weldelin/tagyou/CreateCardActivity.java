/*
 * Builds a question card addressed to one tagged friend and sends it through AppxModel. onCreate
 * sets up the action bar and calls init, which wires the views, loads the creator's photo and
 * starts the friend-list request. The loaded list feeds DialogSelectFriend, and its onTagTo
 * callback sets the target. Clicks toggle creator visibility, Twitter sharing and the Y/N answer,
 * and the send button checks target, question and answer before calling createCard. Each network
 * request shows pDialog and its callback dismisses it; the outcome is reported to the listener
 * taken from FragmentCardActivity.
 */
package com.weldelin.tagyou;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.AppEventsLogger;
import com.weldelin.tagyou.adapter.AppxModel;
import com.weldelin.tagyou.callback.CreateCardCallback;
import com.weldelin.tagyou.callback.GetFriendsCallback;
import com.weldelin.tagyou.entity.Friends_entity;
import com.weldelin.tagyou.helper.DatabaseOrmHelper;
import com.weldelin.tagyou.helper.Font;
import com.weldelin.tagyou.helper.FontTextView;
import com.weldelin.tagyou.helper.MsgCrouton;
import com.weldelin.tagyou.helper.SessionManager;
import com.weldelin.tagyou.helper.StringHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The activity is its own click listener and also the callback for the friend-list request, the
 * friend dialog's pick and the create-card request, so those results arrive in methods of this
 * class.
 */
public class CreateCardActivity extends SherlockFragmentActivity implements View.OnClickListener, GetFriendsCallback, DialogSelectFriend.OnTagToListener, CreateCardCallback{

	private String TAG ="Create Card Activity";
	private StringHelper stringHelper = new StringHelper();
	private ActionBar mActionBar;
	private CustomDialog pDialog;

	private RoundedImageView iv_people, imgItemOnOff, img_show_creator;
	private EditText et_quest;
	private Button btn_positif, btn_negatif, btn_send;
	private FontTextView tv_people, tv_tapto;
	
	private LinearLayout llTwitterShareMode;
	private FontTextView tv_TwitterShareMode;
	
	/**
	 * Each boolean mirrors the int beside it, true with 1 and false with 0; onClick flips both
	 * together, and the ints are what createCard sends.
	 */
	private boolean isSharedTwitter = true, isShowCreator = true;
	private int modeShareTwitter = 1, modeShowCreator = 1;
	
	
	
	private AppxModel appxmodel;
	private SessionManager session;
	private HashMap<String, String> userData;
	private AppXAplication xApp;
	private DisplayImageOptions options;
	private DatabaseOrmHelper dbOrmHelper;
	
	/**
	 * Stays empty until onTagTo sets it, and the send button will not submit while it is empty.
	 */
	private String mUserId = "";
	private String mUserIdCreator = "";
	/**
	 * The literal string "null" marks that no answer is chosen; "Y" or "N" replaces it, and the
	 * send check compares against "null".
	 */
	private String answer_by_me ="null";
	private String url_img_creator;
	
	private MsgCrouton msgCrouton;
	private onCreateCard mlistener;
	/**
	 * Holds a single tagged user id; onTagTo builds a new array each time, so a later pick
	 * replaces the earlier one.
	 */
	private JSONArray arr_user_tag;
	private ArrayList<Friends_entity> arrFriend;
	/**
	 * selectedAnswer is 0 for no answer, 1 for positive and 2 for negative; setButtonAnswer draws the
	 * buttons from it.
	 */
	private int tot_friends, selectedAnswer = 0;

	/**
	 * Prefix put before the typed question: the create_card_quest string followed by the literal
	 * token " {X} ". For example, a resource of "Q" and typed text "why" are sent as "Q {X} why".
	 */
	private String questionTemplate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the inflated layout picks
		// it up.
		setTheme(R.style.Theme_AppX);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_card);


		mActionBar = getSupportActionBar();
		mActionBar.setLogo(R.drawable.create_question_icon);
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(true);
		mActionBar.setDisplayUseLogoEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle(getResources().getString(R.string.text_createcard));
		
		// init must run here because onResume reads session, which init creates.
		init();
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
		// Reapplies the session language each time the activity returns to the foreground.
		stringHelper.cekLanguage(this, session.getLanguage());
		AppEventsLogger.activateApp(this, getResources().getString(R.string.facebook_app_id));
	}

	private void init() {
		
		questionTemplate = getResources().getString(R.string.create_card_quest)+" {X} ";
		
		llTwitterShareMode = (LinearLayout) findViewById(R.id.create_llTwitterShareMode);
		iv_people = (RoundedImageView) findViewById(R.id.create_ivPeople);
		tv_TwitterShareMode = (FontTextView) findViewById(R.id.create_tv_TwitterShareMode);
		img_show_creator = (RoundedImageView)findViewById(R.id.imgShowCreator);
		imgItemOnOff = (RoundedImageView) findViewById(R.id.imgItemOnOff);
		
		tv_people = (FontTextView) findViewById(R.id.create_tvPeople);
		et_quest = (EditText) findViewById(R.id.create_etQuest);
		btn_positif = (Button) findViewById(R.id.create_btnPositif);
		btn_negatif = (Button) findViewById(R.id.create_btnNegatif);
		btn_send = (Button) findViewById(R.id.create_btnSend);
		tv_tapto = (FontTextView) findViewById(R.id.create_tvTapto);

		et_quest.clearFocus();
		
		et_quest.setTypeface(Font.TYPEFACE.Regular(this));
		btn_positif.setTypeface(Font.TYPEFACE.Regular(this));
		btn_negatif.setTypeface(Font.TYPEFACE.Regular(this));
		btn_send.setTypeface(Font.TYPEFACE.Regular(this));
		tv_people.setText("@"+tv_people.getText());
		
		llTwitterShareMode.setOnClickListener(this);
		tv_people.setOnClickListener(this);
		iv_people.setOnClickListener(this);
		btn_positif.setOnClickListener(this);
		btn_negatif.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		img_show_creator.setOnClickListener(this);
		
		msgCrouton = new MsgCrouton(this);
		appxmodel = new AppxModel(this);
		userData = new HashMap<String, String>();
		session = new SessionManager(getApplicationContext());
		arrFriend = new ArrayList<Friends_entity>();
		xApp = (AppXAplication) getApplicationContext();
		options = xApp.option();
		dbOrmHelper = new DatabaseOrmHelper(getApplicationContext());
		userData = session.getUserDetails();
		mUserIdCreator = userData.get("key_id_user");
		// The creator photo URL is kept in a field so onClick can reload it when anonymous mode is
		// switched off again.
		url_img_creator = dbOrmHelper.getUserByUserId(mUserIdCreator).getUser_photo_profile_thumbnail();
		xApp.imgLoader.displayImage(url_img_creator, img_show_creator, options); 
		
		// pDialog has to exist before getFriends, which shows it. Cancelling it with back finishes
		// the whole activity, including while a request is pending.
		pDialog = new CustomDialog(this);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setCancelable(true);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		
		// Read once here; it receives false on home/up or a failed create and true on a successful
		// one.
		mlistener = FragmentCardActivity.mListener;
		
		// Reloads userData from the session; getFriends and createCard read its key_id_api entry.
		getUserDataFromPreferences();
		
		getFriends(userData.get("key_id_user"));
		
		// When opened from a profile, the activity pre-tags that user through the same onTagTo the
		// friend dialog uses, so the name, photo, mUserId and arr_user_tag are all set.
		Bundle extra = getIntent().getExtras();
		if(extra!=null){
			if(extra.getString("from").equalsIgnoreCase("profil")){
				onTagTo(extra.getString("user_id"), extra.getString("user_name"), extra.getString("img_url"));
			}
		}
		
		et_quest.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This only warns: the toast appears on every change while the text is 60
				// characters or longer, and the text is not cut.
				if(et_quest.length() > 59){
					Toast.makeText(CreateCardActivity.this, "Terlalu panjang" , Toast.LENGTH_SHORT).show();
				}


			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}
	
	
	private void getUserDataFromPreferences(){
		userData = session.getUserDetails();
		Log.i(TAG, "Get header about me data :: API_KEY "+userData.get("key_id_api") + " :: ID :: "+ userData.get("key_id_user"));
	}
	
	/**
	 * The result comes back in onDataAboutMeFriendReceived, which dismisses pDialog.
	 */
	private void getFriends(String user_id){
		pDialog.show();
		try {
			appxmodel.get_tab_friends_dialog(userData.get("key_id_api"), user_id, "", StringHelper.ORDER_DESC, StringHelper.HIGHEST, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The card text is questionTemplate plus the typed question, and the fifth argument is always
	 * "1". The result arrives in onStatusCreateCardReceived.
	 */
	private void createCard(int modeShareTwitter, int modeShowCreator){
		pDialog.show();
		try {
			appxmodel.create_card(userData.get("key_id_api"), arr_user_tag, questionTemplate+et_quest.getText().toString(), answer_by_me, "1", 
					modeShareTwitter, modeShowCreator);
		} catch (JSONException e) {
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home/up counts as a cancel: the listener gets false and RESULT_CANCELED is set before
		// finishing.
		case android.R.id.home:
			mlistener.receivedCreateCard(false);
			Intent returnIntent = new Intent();
			setResult(RESULT_CANCELED, returnIntent);
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Toggles anonymous mode. Turning it on shows the anonymous icon with a red badge and
		// sends mode 0; turning it off reloads the creator photo with a blue badge and sends 1.
		case R.id.imgShowCreator:
			if(isShowCreator){
				modeShowCreator = 0;
				isShowCreator = false;
				img_show_creator.setImageResource(R.drawable.icon_anonym);
				imgItemOnOff.setImageResource(R.drawable.anonymous_off_icon);
				imgItemOnOff.setBorderColor(getResources().getColor(R.color.red_basic));
			}else{
				modeShowCreator = 1;
				isShowCreator = true;
				xApp.imgLoader.displayImage(url_img_creator, img_show_creator, options); 
				imgItemOnOff.setImageResource(R.drawable.anonymous_on_icon);
				imgItemOnOff.setBorderColor(getResources().getColor(R.color.blue_basic));
			}
			break;
		case R.id.create_tvPeople:
			show_dialog();
			break;
		case R.id.create_ivPeople:
			show_dialog();
			break;
		// answer_by_me is set to "Y" first and reset to "null" only when this button was already
		// selected, so a second tap clears the answer. For example: the first tap moves
		// selectedAnswer from 0 to 1 with "Y"; a second tap moves it from 1 to 0 with "null";
		// tapping negative after positive moves it from 1 to 2 with "N".
		case R.id.create_btnPositif:
			answer_by_me = "Y";
			if(selectedAnswer!=1){
				selectedAnswer=1;
				setButtonAnswer();
			}else{
				if(selectedAnswer==1){
					selectedAnswer=0;
					// deselected: no answer chosen any more
					answer_by_me = "null";
					setButtonAnswer();
				}
			}
			
			
			break;
		// Mirrors the positive case, using "N" and selectedAnswer 2.
		case R.id.create_btnNegatif:
			answer_by_me = "N";
			if(selectedAnswer!=2){
				selectedAnswer=2;
				setButtonAnswer();
			}else{
				if(selectedAnswer==2){
					selectedAnswer=0;
					answer_by_me = "null";
					setButtonAnswer();
				}
			}
		
			break;
		// Toggles Twitter sharing between mode 1, shown as blue ON, and mode 0, shown as red OFF.
		case R.id.create_llTwitterShareMode:
			if(isSharedTwitter){
				modeShareTwitter=0;
				isSharedTwitter=false;
				tv_TwitterShareMode.setText("OFF");
				tv_TwitterShareMode.setTextColor(getResources().getColor(R.color.red_basic));
			}else{
				modeShareTwitter=1;
				isSharedTwitter=true;
				tv_TwitterShareMode.setText("ON");
				tv_TwitterShareMode.setTextColor(getResources().getColor(R.color.blue_basic));
			}
			break;
		// The checks run in order: target, then non-empty question, then answer. The first one
		// that fails shows its alert and nothing is sent; text made only of spaces still counts as
		// non-empty.
		case R.id.create_btnSend:
			if(mUserId.equalsIgnoreCase("")){
				msgCrouton.showMsg(getResources().getString(R.string.crouton_select_usertag), MsgCrouton.ALERT);
			}else if(et_quest.getText().toString().equalsIgnoreCase("")){
				msgCrouton.showMsg(getResources().getString(R.string.crouton_insert_quest), MsgCrouton.ALERT);
			}else if(answer_by_me.equalsIgnoreCase("null")){
				msgCrouton.showMsg(getResources().getString(R.string.crouton_select_answer), MsgCrouton.ALERT);
			}else{
				createCard(modeShareTwitter,modeShowCreator);
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Any selectedAnswer value other than 1 or 2 resets both buttons to unselected.
	 */
	private void setButtonAnswer(){
		if(selectedAnswer == 1){
			btn_positif.setBackgroundResource(R.drawable.item_question_btn_true_selected);
			btn_negatif.setBackgroundResource(R.drawable.item_question_btn_unselected);
		}else if(selectedAnswer==2){
			btn_negatif.setBackgroundResource(R.drawable.item_question_btn_false_selected);
			btn_positif.setBackgroundResource(R.drawable.item_question_btn_unselected);
		}else{
			btn_positif.setBackgroundResource(R.drawable.item_question_btn_unselected);
			btn_negatif.setBackgroundResource(R.drawable.item_question_btn_unselected);
		}
		
	}
	
	
	/**
	 * Passes the friend list loaded so far; until onDataAboutMeFriendReceived succeeds, this is
	 * the empty list created in init.
	 */
	public void show_dialog(){
    	DialogSelectFriend dialog = new DialogSelectFriend();
		dialog.setArgumentsList(arrFriend);
		dialog.show(getSupportFragmentManager() , "dialog");
    }
	
	/**
	 * Receives whether a card was created: true after a successful create, false after a failure
	 * or home/up.
	 */
	public interface onCreateCard{
		public void receivedCreateCard(boolean status);
	}

	/**
	 * On success the list is kept for show_dialog; on failure the activity closes, since no friend
	 * could be picked.
	 */
	@Override
	public void onDataAboutMeFriendReceived(ArrayList<Friends_entity> arrFriends,
			int friend_total, boolean status, String message) {
		
		dismissPDialog();
		if(status){
			tot_friends = friend_total;
			arrFriend = arrFriends;
		}else{
			Toast.makeText(this, getResources().getString(R.string.error_connect), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void setTag(String user_name, String url_img){
		// Hides the tap prompt once a target exists, then shows the target's name and photo in its
		// place.
		tv_tapto.setVisibility(View.GONE);
		tv_people.setText(user_name);
		xApp.imgLoader.displayImage(url_img, iv_people, options);
	}

	@Override
	public void onTagTo(String user_id, String user_name, String url_img) {
		setTag(user_name, url_img);
		mUserId = user_id;
		
		arr_user_tag = new JSONArray();
		arr_user_tag.put(user_id);
	}

	/**
	 * On failure the activity stays open with the alert so the user can send again, but the
	 * listener still receives false.
	 */
	@Override
	public void onStatusCreateCardReceived(boolean status, String message) {
		dismissPDialog();
		if(status){
			mlistener.receivedCreateCard(true);
			finish();
		}else{
			msgCrouton.showMsg(message, MsgCrouton.ALERT);
			mlistener.receivedCreateCard(false);
		}
	}
	
	private void dismissPDialog(){
		// Checks isShowing so both callbacks can call it even when the dialog is already gone.
		if (pDialog!=null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}
}
