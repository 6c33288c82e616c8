/*
 * Shows one card in full: its question, the tagged person, who answered yes and who answered no,
 * the signed-in user's own answer and the card's comments, and lets the user answer, comment and
 * open related profiles. Loading starts in onCreate with getCardDetail, which shows the progress
 * dialog and asks AppxModel for the card. onDataCardDetailReceived stores the reply in cardEntity
 * and the answer lists, fills the views through setData and then requests comments, and
 * onGetDataCommentReceived closes the dialog. Answer and comment posts also go through AppxModel
 * and come back through the callbacks this activity implements, which reload data and set the
 * result handed back to the caller.
 */
package com.weldelin.tagyou;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.AppEventsLogger;
import com.weldelin.tagyou.adapter.AppxModel;
import com.weldelin.tagyou.adapter.CommentAdapter;
import com.weldelin.tagyou.adapter.ImageGridViewAdapter;
import com.weldelin.tagyou.adapter.ImageThumbAdapter;
import com.weldelin.tagyou.callback.CardDetailCallback;
import com.weldelin.tagyou.callback.CommentCallback;
import com.weldelin.tagyou.callback.PostAnswerCardsCallback;
import com.weldelin.tagyou.entity.Card_entity;
import com.weldelin.tagyou.entity.Comment_entity;
import com.weldelin.tagyou.entity.User_entity;
import com.weldelin.tagyou.entity.User_tag_entity;
import com.weldelin.tagyou.helper.DatabaseOrmHelper;
import com.weldelin.tagyou.helper.Font;
import com.weldelin.tagyou.helper.FontTextView;
import com.weldelin.tagyou.helper.MsgCrouton;
import com.weldelin.tagyou.helper.SessionManager;
import com.weldelin.tagyou.helper.StringHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class CardDetailActivity extends SherlockFragmentActivity implements View.OnClickListener, CardDetailCallback,
		PostAnswerCardsCallback, CommentCallback {

	private String TAG = "Card Detail Activity";

	/**
	 * Built with this activity and used for every request: card detail, comments, answer posts and
	 * comment posts.
	 */
	private AppxModel appxmodel;
	private DatabaseOrmHelper dbOrmHelper;
	private SessionManager session;
	private MsgCrouton msgCrouton;
	private StringHelper stringHelper;
	/**
	 * Progress dialog shared by all loading steps; show and hide it through showPdialog and
	 * dismisDialog so isShowingDialog stays in step. Cancelling it finishes the activity.
	 */
	private CustomDialog pDialog;
	private ActionBar mActionBar;
	private CommentAdapter adapterComm;
	private ImageThumbAdapter imgThumbAdapterYes;
	private ImageThumbAdapter imgThumbAdapterNo;
	/**
	 * Both answer lists are replaced by the lists in each received card, so setData hands them to
	 * the thumb adapters again.
	 */
	private ArrayList<User_entity> arrAnswerYes;
	private ArrayList<User_entity> arrAnswerNo;
	/**
	 * Tagged users of the loaded card; setData reads only its first entry, for the profile photo.
	 */
	private ArrayList<User_tag_entity> arrUserTag;
	/**
	 * Replaced by the list from each comment reply; comment_listener indexes into it by row
	 * position.
	 */
	private ArrayList<Comment_entity> arrComment;
	/**
	 * Starts empty and is replaced by each loaded card; onPostAnswerCardsData writes the new
	 * answer and count into it before reloading.
	 */
	private Card_entity cardEntity;
	/**
	 * Session details loaded at the end of init; key_id_api goes with each request and key_id_user
	 * is compared with the tagged user's id.
	 */
	private HashMap<String, String> userData;
	private Bundle bCard;

	private ImageView iv_photo_profil;
	private ImageView imgExpYes, imgExpNo, logo_true, logo_false, logo_quest, imgTwitterLogo, imgPhotoCreator, iv_btn_send;
	private RelativeLayout rlYesAnswer, rlNoAnswer;
	private RelativeLayout rl_btn_send;
	private ImageGridViewAdapter gridViewYes, gridViewNo;
	private EditText et_comment;
	private FontTextView tv_question, tv_statusanswer, tv_answercount, tv_yescount, tv_nocount, tv_thumbYes, tv_thumbNo;
	private Button btnPositif, btnNegatif;
	private LinearLayout ll_content, ll_tap_refresh;
	private ListView lv_comment;

	/**
	 * Toggle state for the yes and no sections: 1 after expanding, 0 after collapsing. init calls
	 * each toggle once, so both sections start expanded.
	 */
	private int expandYes = 0;
	private int expandNo = 0;

	/**
	 * These give 0 to 3 in order, and setAnswer switches on them.
	 */
	static final int NONE = 0, YES = NONE + 1, NO = YES + 1, QUEST = NO + 1;
	/**
	 * Read from the intent extras; keeps its empty value when the activity is started without
	 * extras.
	 */
	private String card_id = "";
	/**
	 * When it equals "outside", leaving this screen also starts MainActivity, and opening it marks
	 * a stored notification as read.
	 */
	private String mFrom = "";
	/**
	 * Copy of the card's answer_by_me taken in setData; onPostAnswerCardsData uses it to restore
	 * the button highlight when a post fails.
	 */
	private String statusAnswer = "";
	/**
	 * Answer being posted: "Y", "N", or "null" when tapping the same answer again clears it. It is
	 * read when the post result arrives.
	 */
	private String answer_post_delayed = "";

	private AppXAplication xApp;

	/**
	 * Set once an answer post has returned; after that, leaving keeps the RESULT_OK set in
	 * onPostAnswerCardsData instead of replacing it with RESULT_CANCELED.
	 */
	private boolean isChanged = false;

	/**
	 * Stays 0 unless the extras carry both "from" and "notif_id".
	 */
	private int notif_id;

	/**
	 * Tracks whether pDialog is showing, so repeated show and dismiss calls from different steps
	 * act only once.
	 */
	private boolean isShowingDialog = false;

	/**
	 * Image loader display options taken from the application object and used for every photo on
	 * this screen.
	 */
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// handle theme

		setTheme(R.style.Theme_AppX);

		// setTheme above must run before this call and before setContentView, so the inflated
		// layout picks up the theme.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_card_detail);

		// handle Action Bar

		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(true);
		mActionBar.setDisplayUseLogoEnabled(true);
		// Home-as-up makes the home icon deliver android.R.id.home to onOptionsItemSelected.
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle(getResources().getString(R.string.profil_friens_card));

		appxmodel = new AppxModel(this);
		cardEntity = new Card_entity();

		session = new SessionManager(getApplicationContext());

		msgCrouton = new MsgCrouton(this);
		stringHelper = new StringHelper();
		dbOrmHelper = new DatabaseOrmHelper(getApplicationContext());
		// The cast requires the application object to be an AppXAplication; its shared image
		// loader and display options are used for every photo.
		xApp = (AppXAplication) getApplicationContext();

		options = xApp.option();

		userData = new HashMap<String, String>();

		bCard = getIntent().getExtras();
		if (bCard != null) {
			card_id = bCard.getString("card_id");
			Log.i(TAG, "Card id used : " + card_id);
			if (bCard.containsKey("from")) {
				mFrom = bCard.getString("from");
				// The notification id is read only when "from" is present; without it notif_id
				// keeps 0.
				if (bCard.containsKey("notif_id")) {
					notif_id = bCard.getInt("notif_id");
				}
				if (mFrom.equals("outside")) {
				}
				Log.e(TAG, "Card id used from notif");
			}
			// Runs whenever extras exist, but it only writes to the database when mFrom is
			// "outside".
			updateNotifIsRead(mFrom, notif_id);
		}

		// init must run first: getCardDetail shows pDialog, which init creates, and setData needs
		// the views init binds.
		init();
		getCardDetail();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the progress dialog directly, without going through dismisDialog, so
		// isShowingDialog is left unchanged.
		pDialog.dismiss();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		stringHelper.cekLanguage(this, session.getLanguage());
		// Reports app activation to the Facebook SDK under this app's id on every resume.
		AppEventsLogger.activateApp(this, getResources().getString(R.string.facebook_app_id));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// Screens opened from outside start MainActivity with CLEAR_TOP and NEW_TASK, so
			// closing this one lands on the main screen.
			if (mFrom.equalsIgnoreCase("outside")) {
				Intent main = new Intent(this, MainActivity.class);
				main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(main);
				Log.i(TAG, "BACK START");

			}
			// RESULT_CANCELED is set only if no answer was posted; otherwise the RESULT_OK intent
			// with the answer data from onPostAnswerCardsData is kept.
			if (!isChanged) {
				Intent returnIntent = new Intent();
				setResult(RESULT_CANCELED, returnIntent);
			}
			this.finish();

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Shows the progress dialog and requests the card. On success, onDataCardDetailReceived fills
	 * the screen and leaves the dialog open for the comment request; on failure it closes the
	 * dialog and shows tap-to-refresh.
	 */
	private void getCardDetail() {
		showPdialog();
		Log.e(TAG, "Dialog : get card detail");
		try {
			// Reads the session details again into a local map that shadows the field.
			HashMap<String, String> userData = session.getUserDetails();
			Log.i(TAG, "Get header about me data");
			appxmodel.get_card_detail(userData.get("key_id_api"), card_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the card's comments in ascending order. It shows no dialog itself, because both of
	 * its callers run while pDialog is already open, and the reply in onGetDataCommentReceived
	 * closes it.
	 */
	private void getCardComments() {
		Log.e(TAG, "Dialog : get card comment");
		try {
			HashMap<String, String> userData = session.getUserDetails();
			Log.i(TAG, "Get card comment");
			appxmodel.getComments(userData.get("key_id_api"), card_id, "", StringHelper.ORDER_ASC,
					StringHelper.HIGHEST, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds views, builds adapters and the dialog, and wires listeners before any data exists, so
	 * the content starts hidden and the answer icons start in the NONE state.
	 */
	private void init() {
		iv_photo_profil = (ImageView) findViewById(R.id.cardDetail_iv_photo_profil);

		tv_question = (FontTextView) findViewById(R.id.cardDetail_tv_question);
		tv_answercount = (FontTextView) findViewById(R.id.cardDetail_tv_answercount);
		tv_yescount = (FontTextView) findViewById(R.id.cardDetail_tv_yescount);
		tv_nocount = (FontTextView) findViewById(R.id.cardDetail_tv_nocount);
		tv_statusanswer = (FontTextView) findViewById(R.id.cardDetail_tv_statusAnswer);

		gridViewYes = (ImageGridViewAdapter) findViewById(R.id.cardDetail_gv_thumbyes);
		gridViewNo = (ImageGridViewAdapter) findViewById(R.id.cardDetail_gv_thumbno);

		imgExpYes = (ImageView) findViewById(R.id.cardDetail_img_expYes);
		imgExpNo = (ImageView) findViewById(R.id.cardDetail_img_expNo);
		logo_true = (ImageView) findViewById(R.id.imgPositif);
		logo_false = (ImageView) findViewById(R.id.imgNegatif);
		logo_quest = (ImageView) findViewById(R.id.imgItemQuestionMark);
		imgTwitterLogo = (ImageView) findViewById(R.id.imgTwitterLogoCardDetail);
		imgPhotoCreator = (ImageView) findViewById(R.id.imgPhotoCreator);

		iv_btn_send = (ImageView) findViewById(R.id.iv_btn_send);

		tv_thumbYes = (FontTextView) findViewById(R.id.txtThumbYes);
		tv_thumbNo = (FontTextView) findViewById(R.id.txtThumbNo);

		btnPositif = (Button) findViewById(R.id.btnItemTrueQuestion);
		btnNegatif = (Button) findViewById(R.id.btnItemFalseQuestion);

		rlYesAnswer = (RelativeLayout) findViewById(R.id.detail_rlYesAnswer);
		rlNoAnswer = (RelativeLayout) findViewById(R.id.detail_rlNoAnswer);

		rl_btn_send = (RelativeLayout) findViewById(R.id.rl_btn_send);

		et_comment = (EditText) findViewById(R.id.et_comment);
		et_comment.clearFocus();
		lv_comment = (ListView) findViewById(R.id.cardDetail_lv_comment);

		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		ll_tap_refresh = (LinearLayout) findViewById(R.id.llTapToRefresh);

		// Content and tap-to-refresh both stay hidden until the first card reply decides which one
		// to show.
		ll_content.setVisibility(View.GONE);
		ll_tap_refresh.setVisibility(View.GONE);

		arrAnswerYes = new ArrayList<User_entity>();
		arrAnswerNo = new ArrayList<User_entity>();
		arrUserTag = new ArrayList<User_tag_entity>();
		arrComment = new ArrayList<Comment_entity>();

		// Adapters start on the empty lists; setData and adapterComm.setData give them the loaded
		// lists later.
		imgThumbAdapterYes = new ImageThumbAdapter(this, arrAnswerYes, gridview_listener_yes, "YES");
		imgThumbAdapterNo = new ImageThumbAdapter(this, arrAnswerNo, gridview_listener_no, "NO");
		adapterComm = new CommentAdapter(this, arrComment, comment_listener);
		lv_comment.setAdapter(adapterComm);
		et_comment.setTypeface(Font.TYPEFACE.Regular(this));
		et_comment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows a short toast on each change while the text has 60 or more characters; it
				// does not cut or block the input.
				if (et_comment.length() >= 60) {
					Toast.makeText(CardDetailActivity.this, "Terlalu panjang", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		rlYesAnswer.setOnClickListener(this);
		rlNoAnswer.setOnClickListener(this);
		btnPositif.setTypeface(Font.TYPEFACE.Regular(this));
		btnNegatif.setTypeface(Font.TYPEFACE.Regular(this));
		pDialog = new CustomDialog(this);
		pDialog.setCanceledOnTouchOutside(false);
		// Back cancels the dialog while a touch outside does not, and the cancel listener below
		// then closes the screen.
		pDialog.setCancelable(true);
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				CardDetailActivity.this.finish();
			}
		});

		// set on click
		iv_photo_profil.setOnClickListener(this);
		imgPhotoCreator.setOnClickListener(this);
		imgPhotoCreator.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				// Vibrating for 100 ms needs the VIBRATE permission in the manifest.
				Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(getApplicationContext().VIBRATOR_SERVICE);
				vibrator.vibrate(100);
				// An empty creator name marks the card as anonymous, so there is no photo to open.
				if (!(cardEntity.getCreate_by_name().length() == 0)) {
					Bundle b = new Bundle();
					b.putString("name", cardEntity.getCreate_by_name());
					b.putString("url_photo", cardEntity.getCreate_by_photo_real());
					Intent photo_profil = new Intent(CardDetailActivity.this, PhotoProfilActivity.class);
					photo_profil.putExtras(b);
					startActivity(photo_profil);
				} else {
					Toast.makeText(CardDetailActivity.this, "Anonymous user", Toast.LENGTH_SHORT).show();
				}
				// Returning true consumes the long press, so the view's click listener does not
				// also run when the touch ends.
				return true;
			}
		});

		// set answer awal default : NONE

		setAnswer(NONE);
		// Each toggle flips its flag from 0 to 1 here, so both answer grids and their hint texts
		// start visible.
		setExpandYes();
		setExpandNo();

		rl_btn_send.setOnClickListener(this);
		logo_quest.setOnClickListener(this);
		btnPositif.setOnClickListener(this);
		btnNegatif.setOnClickListener(this);

		imgExpYes.setOnClickListener(this);
		imgExpNo.setOnClickListener(this);
		imgTwitterLogo.setOnClickListener(this);
		ll_tap_refresh.setOnClickListener(this);

		gridViewYes.setAdapter(imgThumbAdapterYes);
		gridViewNo.setAdapter(imgThumbAdapterNo);

		// mengambil data user yang sedang login dari sessionmanager
		getUserDataFromPreferences();
	}

	/**
	 * Fills the views from cardEntity and the lists taken in onDataCardDetailReceived. It reads
	 * element 0 of the tagged users, so a card with no tagged user throws
	 * IndexOutOfBoundsException.
	 */
	private void setData() {
		setThumbYes();
		setThumbNo();

		imgThumbAdapterYes.setData(arrAnswerYes);
		imgThumbAdapterNo.setData(arrAnswerNo);

		// arrUserTag is the same list as card_tag_to, so this photo is the tagged person's.
		xApp.imgLoader.displayImage(arrUserTag.get(0).getUser_photo_profile_real(), iv_photo_profil, options);
		tv_question.setText(Html.fromHtml(cardEntity.getQuestion()));
		// fromHtml keeps links in the question, and LinkMovementMethod lets them be tapped.
		tv_question.setMovementMethod(LinkMovementMethod.getInstance());
		tv_answercount.setText("+" + cardEntity.getAnswer_count() + " "
				+ getResources().getString(R.string.text_people_asnwered));
		tv_yescount.setText(String.valueOf(cardEntity.getYes_answer_count()));
		tv_nocount.setText(String.valueOf(cardEntity.getNo_answer_count()));

		// An unanswered state is carried as the four-letter string "null", which the checks below
		// and onPostAnswerCardsData compare against.
		statusAnswer = cardEntity.getAnswer_by_me().toString();

		Log.i(TAG, "STATUS " + statusAnswer);
		// Highlights the button matching the viewer's own answer. Any other value, such as "null",
		// leaves both unselected.
		if (statusAnswer.equalsIgnoreCase("Y")) {
			btnPositif.setBackgroundResource(R.drawable.item_question_btn_true_selected);
			btnNegatif.setBackgroundResource(R.drawable.item_question_btn_unselected);
		} else if (statusAnswer.equalsIgnoreCase("N")) {
			btnNegatif.setBackgroundResource(R.drawable.item_question_btn_false_selected);
			btnPositif.setBackgroundResource(R.drawable.item_question_btn_unselected);
		} else {
			btnPositif.setBackgroundResource(R.drawable.item_question_btn_unselected);
			btnNegatif.setBackgroundResource(R.drawable.item_question_btn_unselected);
		}

		// An empty creator name shows the anonymous icon instead of loading a photo.
		if (cardEntity.getCreate_by_name().length() != 0) {
			if (cardEntity.getCreate_by_name().length() != 0)
				xApp.imgLoader.displayImage(cardEntity.getCreate_by_photo_medium(), imgPhotoCreator, options);
		} else {
			imgPhotoCreator.setImageResource(R.drawable.icon_anonym);
		}

		// The tagged person's answer icon shows only after the viewer has answered and when the
		// viewer is not the tagged person. Example: statusAnswer "Y", a different user tagged,
		// tagged answer "N" gives setAnswer(NO), showing the false logo and the share icon. If
		// statusAnswer is "null", the result is always NONE.
		if (!statusAnswer.equals("null")) {
			if (!session.getUserDetails().get("key_id_user")
					.equalsIgnoreCase(cardEntity.getCard_tag_to().get(0).getUser_id())) {

				if (cardEntity.getCard_tag_to().get(0).getUser_answer().equalsIgnoreCase("Y")) {
					setAnswer(YES);
				} else if (cardEntity.getCard_tag_to().get(0).getUser_answer().equalsIgnoreCase("N")) {
					setAnswer(NO);
				} else if (cardEntity.getCard_tag_to().get(0).getUser_answer().equals("null")) {
					setAnswer(QUEST);
				} else {
					setAnswer(NONE);
				}
			} else {
				setAnswer(NONE);
			}

		} else {
			setAnswer(NONE);
		}

		// The status line names the tagged person and says whether they have answered, judged only
		// by the "null" marker.
		if (!cardEntity.getCard_tag_to().get(0).getUser_answer().equalsIgnoreCase("null")) {
			tv_statusanswer.setText(cardEntity.getCard_tag_to().get(0).getUser_name() + " "
					+ getResources().getString(R.string.text_has_answered));
		} else {
			tv_statusanswer.setText(cardEntity.getCard_tag_to().get(0).getUser_name() + " "
					+ getResources().getString(R.string.text_hasnt_answered));
		}

	}

	/**
	 * Shows at most one of the three result icons, plus the share icon for any result other than
	 * NONE; values outside 0 to 3 leave visibility unchanged.
	 */
	private void setAnswer(int answer) {
		switch (answer) {
		case NONE:
			logo_true.setVisibility(View.GONE);
			logo_false.setVisibility(View.GONE);
			logo_quest.setVisibility(View.GONE);
			imgTwitterLogo.setVisibility(View.GONE);
			break;
		case YES:
			logo_false.setVisibility(View.GONE);
			logo_true.setVisibility(View.VISIBLE);
			logo_quest.setVisibility(View.GONE);
			imgTwitterLogo.setVisibility(View.VISIBLE);
			break;
		case NO:
			logo_false.setVisibility(View.VISIBLE);
			logo_true.setVisibility(View.GONE);
			logo_quest.setVisibility(View.GONE);
			imgTwitterLogo.setVisibility(View.VISIBLE);
			break;
		case QUEST:
			logo_quest.setVisibility(View.VISIBLE);
			logo_true.setVisibility(View.GONE);
			logo_false.setVisibility(View.GONE);
			imgTwitterLogo.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Flips the yes section: at 0 it expands and stores 1, at 1 it collapses and stores 0.
	 */
	private void setExpandYes() {
		if (expandYes == 0) {
			setExpandTrue(imgExpYes, gridViewYes, tv_thumbYes);
			expandYes = 1;
		} else if (expandYes == 1) {
			setExpandFalse(imgExpYes, gridViewYes, tv_thumbYes);
			expandYes = 0;
		}
	}

	/**
	 * Unlike setExpandYes, any value other than 0 collapses here.
	 */
	private void setExpandNo() {
		if (expandNo == 0) {
			setExpandTrue(imgExpNo, gridViewNo, tv_thumbNo);
			expandNo = 1;
		} else {
			setExpandFalse(imgExpNo, gridViewNo, tv_thumbNo);
			expandNo = 0;
		}
	}

	/**
	 * Hides the hint text when there is at least one yes answer. With zero it leaves whatever
	 * visibility the last expand or collapse set.
	 */
	private void setThumbYes() {
		if (cardEntity.getYes_answer_count() == 0) {
		} else {
			tv_thumbYes.setVisibility(View.GONE);
		}
	}

	private void setThumbNo() {
		if (cardEntity.getNo_answer_count() == 0) {
		} else {
			tv_thumbNo.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgPhotoCreator:
			// An empty creator id means an anonymous card, so a toast shows instead of opening a
			// profile.
			if (!cardEntity.getCreate_by_user_id().isEmpty()) {
				Bundle bId_user_creator = new Bundle();
				bId_user_creator.putString("user_id", cardEntity.getCreate_by_user_id());
				bId_user_creator.putString("from", "card_detail");
				Log.i("USER_CREATOR",
						"user_id " + cardEntity.getCreate_by_user_id() + "name : " + cardEntity.getCard_user_name());

				Intent profil_creator = new Intent(getApplicationContext(), ProfilFriendActivity.class);
				profil_creator.putExtras(bId_user_creator);
				startActivity(profil_creator);
			} else {
				Toast.makeText(getApplicationContext(), "Anonymous user", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.imgTwitterLogoCardDetail:
			showShareTwitterDialog();
			break;
		case R.id.cardDetail_iv_photo_profil:
			// send the tagged user's id to ProfilFriendActivity
			Bundle b = new Bundle();
			// Opens the profile of the first tagged user, the same person whose photo setData
			// shows.
			b.putString("user_id", cardEntity.getCard_tag_to().get(0).getUser_id());
			b.putString("from", "card_detail");
			Intent profil = new Intent(getApplicationContext(), ProfilFriendActivity.class);
			profil.putExtras(b);
			startActivity(profil);
			break;
		case R.id.imgItemQuestionMark:
			show_dialog();
			break;
		case R.id.btnItemTrueQuestion:
			// Stores the pending answer and highlights the button before the server replies;
			// onPostAnswerCardsData restores the old highlight if the post fails. The current
			// answer_by_me is passed so postAnswer can detect a repeated tap.
			answer_post_delayed = "Y";
			btnPositif.setBackgroundResource(R.drawable.item_question_btn_true_selected);
			btnNegatif.setBackgroundResource(R.drawable.item_question_btn_unselected);
			postAnswer(card_id, cardEntity.getAnswer_by_me(), "Y");

			break;
		case R.id.btnItemFalseQuestion:
			answer_post_delayed = "N";
			btnNegatif.setBackgroundResource(R.drawable.item_question_btn_false_selected);
			btnPositif.setBackgroundResource(R.drawable.item_question_btn_unselected);
			postAnswer(card_id, cardEntity.getAnswer_by_me(), "N");
			break;
		// Tapping the row and tapping the arrow both toggle; the row hides the hint inline under
		// the same rule setThumbYes applies.
		case R.id.detail_rlYesAnswer:
			setExpandYes();
			if (cardEntity.getYes_answer_count() == 0) {
			} else {
				tv_thumbYes.setVisibility(View.GONE);
			}
			break;
		case R.id.cardDetail_img_expYes:
			setExpandYes();
			setThumbYes();
			break;
		case R.id.detail_rlNoAnswer:
			setExpandNo();
			if (cardEntity.getNo_answer_count() == 0) {
			} else {
				tv_thumbNo.setVisibility(View.GONE);
			}
			break;
		case R.id.cardDetail_img_expNo:
			setExpandNo();
			setThumbNo();
			break;
		case R.id.rl_btn_send:
			// The send icon is greyed at once and restored in onPostDataCommentReceived. With
			// empty text it is restored here and an error hint is shown instead.
			iv_btn_send.setImageResource(R.drawable.send_comment_disable_icon);
			if (!et_comment.getText().toString().isEmpty()) {
				showPdialog();
				Log.e(TAG, "Dialog : send comment");
				postComment(card_id, et_comment.getText().toString());
			} else {
				et_comment.setError(getResources().getString(R.string.comment));
				iv_btn_send.setImageResource(R.drawable.send_comment_icon);
			}
			break;
		case R.id.llTapToRefresh:
			// Clears any alert croutons shown before and reloads the card.
			msgCrouton.cancelAll();
			getCardDetail();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the share dialog with the tagged person's name, full photo and this card's id.
	 */
	private void showShareTwitterDialog() {
		DialogShareTwitterFragment dialog = new DialogShareTwitterFragment();
		dialog.setArguments(cardEntity.getCard_tag_to().get(0).getUser_name(),
				cardEntity.getCard_tag_to().get(0).getUser_photo_profile_real(), card_id);
		dialog.show(getSupportFragmentManager(), "dialog");
	}

	private void getUserDataFromPreferences() {
		userData = session.getUserDetails();
		Log.i(TAG, "User data loaded");
	}

	/**
	 * Repeating the current answer sends "null" to clear it. Example: myAnswer "Y", tap "Y" gives
	 * "null". Otherwise, when the viewer is not the tagged person, the ask dialog opens if the
	 * tagged person has not answered, and the share dialog opens if they answered "Y" or "N". The
	 * post is sent in every case.
	 */
	private void postAnswer(String card_id, String myAnswer, String answer) {
		// Giving the same answer again clears it
		if (myAnswer.equalsIgnoreCase(answer)) {
			answer = "null";
			answer_post_delayed = "null";
		} else {
			if (!cardEntity.getCard_tag_to().get(0).getUser_id().equalsIgnoreCase(userData.get("key_id_user"))) {
				if (cardEntity.getCard_tag_to().get(0).getUser_answer().equals("null")) {
					show_dialog();
				} else if (cardEntity.getCard_tag_to().get(0).getUser_answer().equals("Y")
						|| cardEntity.getCard_tag_to().get(0).getUser_answer().equals("N")) {
					showShareTwitterDialog();
				}
			}
		}

		try {
			// Passes this activity as the callback, so the result arrives in
			// onPostAnswerCardsData.
			appxmodel.post_card_answer_cards(userData.get("key_id_api"), card_id, answer, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void postComment(String card_id, String message) {
		try {
			appxmodel.postComment(userData.get("key_id_api"), card_id, message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expanding shows the up arrow, the grid and its hint text; setExpandFalse reverses all three.
	 */
	private void setExpandTrue(ImageView iv, ImageGridViewAdapter gridView, TextView tv) {
		iv.setImageResource(R.drawable.up_icon_card);
		gridView.setVisibility(View.VISIBLE);
		tv.setVisibility(View.VISIBLE);
	}

	private void setExpandFalse(ImageView iv, ImageGridViewAdapter gridView, TextView tv) {
		iv.setImageResource(R.drawable.down_icon_card);
		gridView.setVisibility(View.GONE);
		tv.setVisibility(View.GONE);
	}

	/**
	 * pos indexes arrAnswerYes, the same list setData hands to the yes adapter, so a tapped thumb
	 * maps to its user.
	 */
	ImageThumbAdapter.GridviewlistenerYes gridview_listener_yes = new ImageThumbAdapter.GridviewlistenerYes() {

		@Override
		public void onSelect(int pos, String action) {
			if (action.equalsIgnoreCase("profil")) {
				Bundle b = new Bundle();
				b.putString("user_id", arrAnswerYes.get(pos).getUser_id());
				b.putString("from", "card_detail");
				Intent profil = new Intent(CardDetailActivity.this, ProfilFriendActivity.class);
				profil.putExtras(b);
				startActivity(profil);

			}
		}
	};

	ImageThumbAdapter.GridviewlistenerNo gridview_listener_no = new ImageThumbAdapter.GridviewlistenerNo() {

		@Override
		public void onSelect(int pos, String action) {
			if (action.equalsIgnoreCase("profil")) {
				Bundle b = new Bundle();
				b.putString("user_id", arrAnswerNo.get(pos).getUser_id());
				b.putString("from", "card_detail");
				Intent profil = new Intent(CardDetailActivity.this, ProfilFriendActivity.class);
				profil.putExtras(b);
				startActivity(profil);

			}
		}
	};

	/**
	 * On success it replaces the lists and card, shows the content and requests comments while
	 * pDialog stays open. setData runs through runOnUiThread, so view updates happen on the main
	 * thread whichever thread delivers the reply. On failure it alerts with any non-empty message,
	 * closes the dialog and shows tap-to-refresh.
	 */
	@Override
	public void onDataCardDetailReceived(Card_entity card_entity, boolean status, String message) {
		if (status) {
			arrAnswerYes = card_entity.getPeople_yes_answer();
			arrAnswerNo = card_entity.getPeople_no_answer();
			arrUserTag = card_entity.getCard_tag_to();
			cardEntity = card_entity;
			ll_content.setVisibility(View.VISIBLE);
			ll_tap_refresh.setVisibility(View.GONE);
			this.runOnUiThread(new Runnable() {
				public void run() {
					setData();
				}
			});
			getCardComments();
		} else {
			if (!message.equalsIgnoreCase(""))
				this.msgCrouton.showMsg(message, MsgCrouton.ALERT);
			dismisDialog();
			ll_tap_refresh.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Adjusts the answer count locally before reloading. Example: count 5 and previous answer
	 * "null", posting "Y" gives 6; clearing an answer gives 4; switching from "Y" to "N" keeps 5.
	 * On failure, buttons return to the statusAnswer highlight and answer_by_me becomes "null".
	 * Either way the caller gets RESULT_OK with result_answer, answer_post_delayed and
	 * answer_count.
	 */
	@Override
	public void onPostAnswerCardsData(boolean status) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("result_answer", status);
		returnIntent.putExtra("answer_post_delayed", answer_post_delayed);
		if (status) {
			int mCountAnswer = cardEntity.getAnswer_count();

			if (answer_post_delayed.equals("null")) {
				cardEntity.setAnswer_count(mCountAnswer - 1);
			} else if (cardEntity.getAnswer_by_me().equals("null")) {
				cardEntity.setAnswer_count(mCountAnswer + 1);
			}

			cardEntity.setAnswer_by_me(answer_post_delayed);

			getCardDetail();
			returnIntent.putExtra("answer_count", cardEntity.getAnswer_count());
		} else {
			if (answer_post_delayed.equalsIgnoreCase("Y") || answer_post_delayed.equalsIgnoreCase("N")) {
				btnPositif.setBackgroundResource(R.drawable.item_question_btn_unselected);
				btnNegatif.setBackgroundResource(R.drawable.item_question_btn_unselected);
			}
			if (statusAnswer.equalsIgnoreCase("Y")) {
				btnPositif.setBackgroundResource(R.drawable.item_question_btn_true_selected);
			} else if (statusAnswer.equalsIgnoreCase("N")) {
				btnNegatif.setBackgroundResource(R.drawable.item_question_btn_false_selected);
			}
			Toast.makeText(this, getResources().getString(R.string.toast_failed_answer), Toast.LENGTH_SHORT).show();
			cardEntity.setAnswer_by_me("null");
			getCardDetail();
			returnIntent.putExtra("answer_count", cardEntity.getAnswer_count());
		}
		setResult(RESULT_OK, returnIntent);
		isChanged = true;
	}

	/**
	 * Opens the ask dialog with the tagged person's name, medium photo and the card's id.
	 */
	public void show_dialog() {

		DialogAskFriendFragmnet dialog = new DialogAskFriendFragmnet();
		dialog.setArguments(cardEntity.getCard_tag_to().get(0).getUser_name(),
				cardEntity.getCard_tag_to().get(0).getUser_photo_profile_medium(), cardEntity.getCard_id());
		dialog.show(getSupportFragmentManager(), "dialog");
	}

	/**** Method for Setting the Height of the ListView dynamically. ****/
	public void set_hight_list(ListView lv, Adapter adapter) {
		// Measures each row with unspecified size and sums the heights plus one divider between
		// each pair of rows. Example: 3 rows of 80 px with 2 px dividers give 240 + 2 × 2 = 244 px
		// as the list height.
		int totalHeight = 0;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View listItem = adapter.getView(i, null, lv);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = lv.getLayoutParams();
		params.height = totalHeight + (lv.getDividerHeight() * (lv.getCount() - 1));
		lv.setLayoutParams(params);
		lv.requestLayout();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back follows the same path as the home icon: start MainActivity when opened from
		// outside, set RESULT_CANCELED unless an answer was posted, then finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mFrom.equalsIgnoreCase("outside")) {
				Intent main = new Intent(this, MainActivity.class);
				main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(main);
			}
			if (!isChanged) {
				Intent returnIntent = new Intent();
				setResult(RESULT_CANCELED, returnIntent);
			}
			this.finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Closes the dialog first in both cases, since this reply ends both the card-load and
	 * comment-post sequences. On success the list is swapped, and the adapter update and list
	 * height run on the main thread.
	 */
	@Override
	public void onGetDataCommentReceived(ArrayList<Comment_entity> arrCommentEnt, boolean status, String message) {
		dismisDialog();
		if (status) {
			arrComment.clear();
			arrComment = arrCommentEnt;
			this.runOnUiThread(new Runnable() {
				public void run() {
					adapterComm.setData(arrComment);
					set_hight_list(lv_comment, adapterComm);
				}
			});
		} else {
			if (!message.equalsIgnoreCase(""))
				msgCrouton.showMsg(message, MsgCrouton.ALERT);
			this.runOnUiThread(new Runnable() {
				public void run() {
				}
			});
		}
	}

	/**
	 * On success the dialog stays open because the comment reload it triggers closes it in
	 * onGetDataCommentReceived; on failure it is closed here.
	 */
	@Override
	public void onPostDataCommentReceived(boolean status) {
		iv_btn_send.setImageResource(R.drawable.send_comment_icon);
		if (status) {
			Toast.makeText(this, getResources().getString(R.string.comment_success), Toast.LENGTH_SHORT).show();
			et_comment.setText("");
			getCardComments();
		} else {
			dismisDialog();
			Toast.makeText(this, getResources().getString(R.string.comment_failed), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * pos indexes arrComment, the list last handed to adapterComm, and opens the commenter's
	 * profile.
	 */
	CommentAdapter.CommentListener comment_listener = new CommentAdapter.CommentListener() {

		@Override
		public void onSelect(int pos, String action) {
			if (action.equalsIgnoreCase("comment_user")) {
				Bundle b = new Bundle();
				b.putString("user_id", arrComment.get(pos).getComment_user().getUser_id());
				b.putString("from", "card_detail");
				Intent profil = new Intent(CardDetailActivity.this, ProfilFriendActivity.class);
				profil.putExtras(b);
				startActivity(profil);

			}
		}
	};

	/**
	 * Skips showing when already shown or when the activity is finishing, so no dialog is attached
	 * to a closing window.
	 */
	private void showPdialog() {
		if (!isShowingDialog) {
			if (!isFinishing()) {
				isShowingDialog = true;
				pDialog.show();
			}
		}
	}

	/**
	 * When the activity is finishing, nothing is dismissed and the flag stays true.
	 */
	private void dismisDialog() {
		if (isShowingDialog) {
			if (!isFinishing()) {
				isShowingDialog = false;
				pDialog.dismiss();
			}
		}
	}

	/**
	 * Only screens opened from outside mark their notification row as read in the local database,
	 * by id.
	 */
	private void updateNotifIsRead(String from, int id_notif) {
		if (from.equalsIgnoreCase("outside")) {
			dbOrmHelper.updateNotifRead_byId(id_notif);
		}
	}
}
