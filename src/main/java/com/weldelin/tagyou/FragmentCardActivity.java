/*
 * Shows a pull-to-refresh list of timeline cards, loaded page by page from AppxModel, and acts on
 * taps on each card. onCreateView builds the list and requests page 1. AppxModel answers through
 * the callback methods here, which replace or append to arrTimeline and then notify the adapter. A
 * pull asks the server for a topic card and starts GetDataTask, which polls the static refreshing
 * flag and closes the spinner once that flag is cleared. Answers posted from the list, or returned
 * from CardDetailActivity, update the card at pos_selected, so that field must be set before each
 * such request.
 */
package com.weldelin.tagyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.weldelin.tagyou.adapter.AppxModel;
import com.weldelin.tagyou.adapter.CardSuggestAdapter;
import com.weldelin.tagyou.callback.CreateTopicCardCallback;
import com.weldelin.tagyou.callback.PostAnswerCardsCallback;
import com.weldelin.tagyou.callback.TimelineCallback;
import com.weldelin.tagyou.entity.Card_suggest_entity;
import com.weldelin.tagyou.entity.Timeline_entity;
import com.weldelin.tagyou.entity.User_tag_entity;
import com.weldelin.tagyou.helper.DotsProgressBar;
import com.weldelin.tagyou.helper.Font;
import com.weldelin.tagyou.helper.MsgCrouton;
import com.weldelin.tagyou.helper.SessionManager;
import com.weldelin.tagyou.helper.StringHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class FragmentCardActivity extends SherlockFragment implements TimelineCallback,MainActivity.InitMainFragmentInterface, PostAnswerCardsCallback, CreateCardActivity.onCreateCard, CreateTopicCardCallback{

	private String TAG = "Fragment Card";
	private SessionManager session;	
	private HashMap<String, String> userData;
	
	public ListView lv_card;
	private View footer;
	private ArrayList<Timeline_entity> arrTimeline;
	private CardSuggestAdapter cardAdapter;
	private StringHelper stringHelper = new StringHelper();
	private AppxModel appxmodel;
	private MsgCrouton msgCrouton;
	private PullToRefreshListView mPullRefreshListView;
	
	/**
	 * Index into arrTimeline of the card whose answer post or detail screen result is pending;
	 * onPostAnswerCardsData and onActivityResult both read it.
	 */
	private int pos_selected;
	
	/**
	 * Holds user ids for one postUpdateFriends call; updateFriend replaces it with a fresh array
	 * after each call, so each request carries exactly one id.
	 */
	private JSONArray arr_friends_update;
	private ResultListener myResultListener, tagResultListener;
	/**
	 * Answer the pending post will store on the card if it succeeds: "Y", "N", or "null" when the
	 * user withdraws an answer.
	 */
	private String answer_post_delayed = "";
	private DotsProgressBar pb;
	private Activity mActivity;
	/**
	 * Volatile because GetDataTask reads it in a loop on a background thread while other code
	 * writes it.
	 */
	static volatile boolean refreshing = false;
	/** Declaring the interface, to invoke a callback function in the implementation class */
	public  static CreateCardActivity.onCreateCard mListener;
	/**
	 * onCreateView requests page 1 only while this is false; a cancelled detail result sets it
	 * back to false.
	 */
	private Boolean isResult = false;
	/**
	 * Last page merged into the list. It advances only when a load-more page comes back non-empty,
	 * so with mPage 2 a scroll to the end requests page 3, and if that page is empty the next
	 * scroll asks for page 3 again.
	 */
	private int mPage = 1;
	
	
	/**
	 * Static flags: isLoadMore makes the next timeline delivery append instead of replace, and
	 * isOperationLoadMore blocks a second load-more request while one is in flight.
	 */
	static boolean isLoadMore = false;
	static boolean isOperationLoadMore = false;
		
	static final int MENU_MANUAL_REFRESH = 0;
	static final int MENU_DISABLE_SCROLL = 1;
	static final int MENU_SET_MODE = 2;
    static final int MENU_DEMO = 3;
    private LinearLayout click_all;

    /**
     * Read from the "num" argument in onCreate.
     */
    int mNum;

    /**
     * Create a new instance of FragmentCardActivity, providing "num"
     * as an argument.
     */
    static FragmentCardActivity newInstance(int num) {
    	FragmentCardActivity f = new FragmentCardActivity();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);

        return f;
    }

    /**
     * When creating, retrieve this instance's number from its arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNum = getArguments() != null ? getArguments().getInt("num") : 1;
        // Receives card-creation notices through receivedCreateCard, which reloads page 1.
        mListener = this;//on receicve card callback listener
    }


    @Override
    public void onResume() {
    	super.onResume();
    	
		// Relies on session, which onCreateView builds; in the fragment lifecycle that runs before
		// onResume.
		stringHelper.cekLanguage(getSherlockActivity(), session.getLanguage());
		Log.i(TAG, session.getLanguage());

		// Re-read each resume so the listeners most recently published by FragmentMyCard and
		// FragmentAboutMe are the ones used.
		myResultListener = FragmentMyCard.MyResultListener;	
		tagResultListener = FragmentAboutMe.TagResultListener;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_activity_card, container, false);
        
        this.pb = (DotsProgressBar) v.findViewById(R.id.pbLoadingCard);
		this.pb.setVisibility(View.VISIBLE);
		
		mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.fragmentCard_lv_card);
		lv_card = mPullRefreshListView.getRefreshableView();
		
		mPullRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(this.getResources().getDrawable(R.drawable.pull_to_refresh_icon));
		mPullRefreshListView.getLoadingLayoutProxy().setTextTypeface(Font.TYPEFACE.Regular(this.getActivity()));
		mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(this.getResources().getString(R.string.pull_to_generate));
		mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(this.getResources().getString(R.string.pull_to_generate));
		mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(this.getResources().getString(R.string.text_generating));
		
		// The footer is added here, before the adapter is set below, which older ListView versions
		// require. It stays hidden until a load-more starts.
		footer = inflater.inflate(R.layout.footer_load, null);
		lv_card.addFooterView(footer);
		footer.setVisibility(View.GONE);
		
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            	// Set before the topic card request so that if that request throws, the catch in
            	// generateTopicCard clears it again and GetDataTask finishes at once.
            	refreshing = true;
            	
                Log.d(TAG, "call refresh data board");
                generateTopicCard();
                new GetDataTask().execute();
            }
        });
        
        // Reaching the end shows the footer and requests page mPage + 1; the guard keeps repeated
        // end-of-list events from sending duplicate requests.
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				footer.setVisibility(View.VISIBLE);
				isLoadMore = true;
				if(!isOperationLoadMore){
					isOperationLoadMore = true;
					getCardTimeline(mPage + 1);
				}
			}
			
		});
        
        // The model is given this fragment, which implements the callback interfaces whose methods
        // appear below.
        appxmodel = new AppxModel(this);
        arrTimeline = new ArrayList<Timeline_entity>();
        session = new SessionManager(v.getContext());
        userData = new HashMap<String, String>();
        // The adapter shares arrTimeline itself, so every change to the list must be followed by
        // notifyDataSetChanged.
        cardAdapter = new CardSuggestAdapter(this, arrTimeline ,card_listener);
        msgCrouton = new MsgCrouton(getActivity());
        arr_friends_update = new JSONArray();

        // Needs session, created just above; the user data supplies the api key for every request.
        getUserDataFromPreferences();        
        lv_card.setAdapter(cardAdapter);
        
        //cek result onResume or OnCreate       
        if(!isResult){
        	/** On create */
        	mPage = 1;
        	getCardTimeline(mPage);
        	Log.i(TAG, "ON TRUE");
        }
            	
        
        Log.i(TAG, "ON FALSE");
        

        
        return v;
    }
    
  

    @Override
	public void onStart() {
    	Log.i(TAG, "ON START");
		// Rebinds the tap-to-top handler on the host activity's view each time the fragment
		// starts.
		this.setToTop();
		
		super.onStart();
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}



	@Override
	public void onAttach(Activity activity) {
		this.mActivity = activity;
		super.onAttach(activity);
	}

	
	@Override
	public void onDetach() {		
		// Clearing the reference makes callbacks skip their toasts once the fragment is detached.
		if (mActivity != null)
			mActivity = null;
		super.onDetach();
	}

	/**
	 * Receives an updated answer count; onActivityResult forwards it to the listeners published by
	 * FragmentMyCard and FragmentAboutMe.
	 */
	public interface ResultListener {
		public void onResult(int count);
    }
	
	/**
	 * Dispatches adapter taps by action string, ignoring case. pos indexes arrTimeline,
	 * posItemSuggest is read only by "suggest_item", and unmatched actions do nothing.
	 */
	CardSuggestAdapter.CardListener card_listener = new CardSuggestAdapter.CardListener() {
		
		@Override
		public void onSelect(int pos, String action, int posItemSuggest) {
			Card_suggest_entity card_suggest_ent = arrTimeline.get(pos).getCardSuggestEntity();
			
			if(action.equalsIgnoreCase("profil")){
				Bundle b = new Bundle();
				// Opens the profile of the first tagged user on the card.
				b.putString("user_id", arrTimeline.get(pos).getCardEntity().getCard_tag_to().get(0).getUser_id());
				b.putString("from", "fragmentCardActivity");
				Intent profil = new Intent(getActivity().getApplicationContext(), ProfilFriendActivity.class);
				profil.putExtras(b);
				startActivity(profil);
			}else if(action.equalsIgnoreCase("card")){
				// Remembered so the result from CardDetailActivity, sent with request code 1,
				// updates this card.
				pos_selected = pos;
				
				Bundle b = new Bundle();
				b.putString("card_id", arrTimeline.get(pos).getCardEntity().getCard_id());
				b.putString("from", "fragmentCardActivity");
				Intent card_detail = new Intent(getActivity().getApplicationContext(), CardDetailActivity.class);
				card_detail.putExtras(b);
				startActivityForResult(card_detail,1);
			}else if(action.equalsIgnoreCase("ask")){
				showAskDialog(pos);
			}else if(action.equalsIgnoreCase("positif")){
				pos_selected = pos;
				// Set before postAnswer, which resets it to "null" when the tapped answer equals
				// the one already given.
				answer_post_delayed = "Y";
				postAnswer(arrTimeline.get(pos).getCardEntity().getCard_id(),
						arrTimeline.get(pos).getCardEntity().getAnswer_by_me(),"Y", pos);
			}else if(action.equalsIgnoreCase("negatif")){
				pos_selected = pos;
				answer_post_delayed = "N";
				postAnswer(arrTimeline.get(pos).getCardEntity().getCard_id(),
						arrTimeline.get(pos).getCardEntity().getAnswer_by_me(),"N", pos);
			}else if(action.equalsIgnoreCase("twitter")){
				
				showShareTwitterDialog(pos);
									
			}else if(action.equalsIgnoreCase("photo_profil")){
				/** Do Vibrate */
				Vibrator vibrator = (Vibrator) mActivity.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
			    vibrator.vibrate(100);
				
				
			    // A creator with an empty name counts as anonymous and gets a toast instead of the
			    // photo screen.
			    if(arrTimeline.get(pos).getCardEntity().getCreate_by_name().length() != 0){
			    	Bundle b = new Bundle();
					b.putString("name", arrTimeline.get(pos).getCardEntity().getCreate_by_name());
					b.putString("url_photo", arrTimeline.get(pos).getCardEntity().getCreate_by_photo_real());
					Intent photo_profil = new Intent(getActivity().getApplicationContext(), PhotoProfilActivity.class);
					photo_profil.putExtras(b);
					startActivity(photo_profil);
					
			    }else{
			    	if (mActivity != null) {
			    		mActivity.runOnUiThread(new Runnable() {
			                public void run() {
			                	Toast.makeText(mActivity.getApplicationContext(), "Anonymous user", Toast.LENGTH_SHORT).show();
			                }
			            });  
					}
			    }
			    

			}else if(action.equalsIgnoreCase("update")){
				updateFriend(arrTimeline.get(pos).getCardEntity().getCard_tag_to().get(0).getUser_id());
			}else if(action.equalsIgnoreCase("suggest_profil")){
				Bundle b = new Bundle();
				b.putString("user_id", arrTimeline.get(pos).getCardSuggestEntity().getUsrEntity().getUser_id());
				b.putString("from", "fragmentCardActivity");
				Intent profil = new Intent(getActivity().getApplicationContext(), ProfilFriendActivity.class);
				profil.putExtras(b);
				startActivity(profil);
			}else if(action.equalsIgnoreCase("suggest_item")){
				pos_selected = pos;
				
				Bundle b = new Bundle();
				// posItemSuggest selects the card inside this suggestion group.
				b.putString("card_id", card_suggest_ent.getArrCardEntity().get(posItemSuggest).getCard_id());
				b.putString("from", "fragmentCardActivity");
				Intent card_detail = new Intent(getActivity().getApplicationContext(), CardDetailActivity.class);
				card_detail.putExtras(b);
				startActivityForResult(card_detail,1);
			}
		}
	};
	
	private void getUserDataFromPreferences(){
		userData = session.getUserDetails();
		Log.i(TAG, "Get header about me data :: ID :: " + userData.get("key_id_user"));
	}
	
	/**
	 * Requests one page of DEFAULT_LIMIT cards; the result arrives in onDataTimelineonReceived. A
	 * JSONException is only printed.
	 */
	private void getCardTimeline(int page) {
		try {
			Log.i("FRAGMENT CARD ACT", "getCardTimeline..");
			appxmodel.get_card(userData.get("key_id_api"), StringHelper.DEFAULT_LIMIT, String.valueOf(page));
			Log.i("FRAGMENT CARD ACT", "getCardTimeline..2");
		} catch (JSONException e) {			
			e.printStackTrace();
		}		
	}
	
	/**
	 * Tapping the answer already given withdraws it by sending "null": with my_answer "Y", tapping
	 * positive sends "null". Otherwise, when the first tagged user is someone else, it prompts:
	 * the ask dialog if they have not answered ("null"), the share dialog if they answered "Y" or
	 * "N".
	 */
	private void postAnswer(String card_id, String my_answer, String answer, int pos){
		if(my_answer.equalsIgnoreCase(answer)){
			answer = "null";	
			answer_post_delayed = "null";
		}else{
			if(!arrTimeline.get(pos).getCardEntity().getCard_tag_to().get(0).getUser_id().equalsIgnoreCase(userData.get("key_id_user"))){
				if(arrTimeline.get(pos).getCardEntity().getCard_tag_to().get(0).getUser_answer().equals("null")){
					showAskDialog(pos);
				}else if(arrTimeline.get(pos).getCardEntity().getCard_tag_to().get(0).getUser_answer().equals("Y") ||
							arrTimeline.get(pos).getCardEntity().getCard_tag_to().get(0).getUser_answer().equals("N")	){
					showShareTwitterDialog(pos);
				}
			}
		}
		
		try {
			// The post is sent whether or not a dialog opened; its outcome arrives in
			// onPostAnswerCardsData.
			appxmodel.post_card_answer_cards(userData.get("key_id_api"), card_id, answer,this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills the dialog from the first tagged user's name and medium photo plus the card id.
	 */
	public void showAskDialog(int pos){
	    FragmentManager fm = getFragmentManager();
	    DialogAskFriendFragmnet dialog = new DialogAskFriendFragmnet();
	    dialog.setArguments(arrTimeline.get(pos).getCardEntity().getCard_tag_to().get(0).getUser_name(),
	    		arrTimeline.get(pos).getCardEntity().getCard_tag_to().get(0).getUser_photo_profile_medium(),
	    		arrTimeline.get(pos).getCardEntity().getCard_id());
	    dialog.show(fm, "dialog");
	}
	
	public void showShareTwitterDialog(int pos){
	    FragmentManager fm = getFragmentManager();
	    DialogShareTwitterFragment dialog = new DialogShareTwitterFragment();
	    // Unlike the ask dialog, the share dialog gets the real-size photo.
	    User_tag_entity user_tag = arrTimeline.get(pos).getCardEntity().getCard_tag_to().get(0);
	    dialog.setArguments(user_tag.getUser_name(), 
	    		user_tag.getUser_photo_profile_real(),
	    		arrTimeline.get(pos).getCardEntity().getCard_id());
	    
	    dialog.show(fm, "dialog");
	}


	/**
	 * Receive Iterface from MainActivity
	 */
	@Override
	public void fragmentBecameVisible() {
		// Rebinds tap-to-top when MainActivity reports the fragment visible.
		this.setToTop();
	}


	/**
	 * Clearing refreshing here ends GetDataTask's wait. On success the list is replaced, unless a
	 * load-more is running, in which case the page is appended and load-more state is reset. On
	 * failure the load-more state is reset, the spinner closed directly, and a non-empty message
	 * shown.
	 */
	@Override
	public void onDataTimelineonReceived(ArrayList<Timeline_entity> timeline_entity, boolean status, String message) {
		this.pb.setVisibility(View.GONE);
		refreshing =false;
		if(status){
			
			if(!isLoadMore){
				arrTimeline.clear();
				arrTimeline.addAll(timeline_entity);
			}else{
				isOperationLoadMore = false;
				isLoadMore = false;
				footer.setVisibility(View.GONE);
				arrTimeline.addAll(timeline_entity);
				// With mPage 2, a page-3 delivery of 10 cards sets mPage to 3; an empty delivery
				// leaves it at 2.
				if(timeline_entity.size() != 0){
					mPage++;
				}
			}
			
			cardAdapter.notifyDataSetChanged();
			
		}else{
			isOperationLoadMore = false;
			isLoadMore = false;
			footer.setVisibility(View.GONE);
			mPullRefreshListView.onRefreshComplete();
			if(!message.equalsIgnoreCase("")){
				msgCrouton.showMsg(message, MsgCrouton.ALERT );
			}
		}
		
	}

	/**
	 * Clearing an answer decrements the count. A new answer increments it only if the card had
	 * none, so switching from "Y" to "N" keeps it: with count 5 and "Y", posting "N" leaves 5 and
	 * posting "null" gives 4.
	 */
	@Override
	public void onPostAnswerCardsData(boolean status) {
		if(status){
			int mCountAnswer = arrTimeline.get(pos_selected).getCardEntity().getAnswer_count();
			
			if(answer_post_delayed.equals("null")){
				arrTimeline.get(pos_selected).getCardEntity().setAnswer_count((mCountAnswer - 1));
			}else{
				if(arrTimeline.get(pos_selected).getCardEntity().getAnswer_by_me().equals("null"))
					arrTimeline.get(pos_selected).getCardEntity().setAnswer_count((mCountAnswer + 1));
			}
			
			// Stored after the count update, which has to read the previous answer.
			arrTimeline.get(pos_selected).getCardEntity().setAnswer_by_me(answer_post_delayed);
			cardAdapter.notifyDataSetChanged();
			

		}else{
			// Skipped while detached, because the toast needs a context.
			if (mActivity != null) {
				mActivity.runOnUiThread(new Runnable() {
	                public void run() {
	                	Toast.makeText(getActivity(), getResources().getString(R.string.toast_failed_answer), Toast.LENGTH_SHORT).show();
	                }
	            });			   
				
				arrTimeline.get(pos_selected).getCardEntity().setAnswer_by_me("null");
				cardAdapter.notifyDataSetChanged();
			}
			
		}
	}

	@Override
	public void onCreateTopicCardCallbackDataReceived(boolean status, String message) {
		if(status){
			mPage = 1;
        	getCardTimeline(mPage);
        	Log.i(TAG, "ON receive card topic");
		}else{
			// No timeline delivery follows a failed topic card, so the pull refresh ends here.
			refreshing = false;
			msgCrouton.showMsg(message, MsgCrouton.ALERT );
		}
	}

	@Override
	public void receivedCreateCard(boolean status) {
		Log.i(TAG, "CARD RECEIVE");
		if(status){
			mPage = 1;
        	getCardTimeline(mPage);
		}
	}
	
	/**
	 * Request code 1 comes from the "card" and "suggest_item" taps. A missing answer_count extra
	 * reads as 0.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    switch(requestCode) {
	    case 1 : {
	      if (resultCode == getActivity().RESULT_OK) {
	    	  Log.i(TAG, "RESULT OK");
	    	  Boolean resultAnswer = data.getBooleanExtra("result_answer", false);
	    	  String answerDelayed = data.getStringExtra("answer_post_delayed");
	          int mAnswerCount = data.getIntExtra("answer_count", 0);
	          
	          if(resultAnswer){	  
	        	  arrTimeline.get(pos_selected).getCardEntity().setAnswer_by_me(answerDelayed);
	        	  arrTimeline.get(pos_selected).getCardEntity().setAnswer_count(mAnswerCount);
	        	  cardAdapter.notifyDataSetChanged();
	        
	        	  // Re-read so the latest published listeners both receive the new count.
	        	  myResultListener = FragmentMyCard.MyResultListener;	
	      		  tagResultListener = FragmentAboutMe.TagResultListener;
	              myResultListener.onResult(mAnswerCount);
	              tagResultListener.onResult(mAnswerCount);
	          }//end result == true
	        
	      } else if (resultCode == getActivity().RESULT_CANCELED) {
	    	  isResult = false;
	    	  Log.i(TAG, "RESULT CANCEL");
	      } 
	      break;
	     } 
	    }
	}
	
	/**
	 * Looks up rlAll in the host activity's layout, so that view must exist there; a tap on it
	 * scrolls the list smoothly to the first row.
	 */
	private void setToTop(){
		click_all = (LinearLayout) getActivity().findViewById(R.id.rlAll);
		click_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lv_card.smoothScrollToPosition(0);
			}
		});
	}
	
	/**
	 * Asks the server for a topic card on a pull; the reply arrives in
	 * onCreateTopicCardCallbackDataReceived. Any exception clears refreshing so GetDataTask does
	 * not wait.
	 */
	public void generateTopicCard(){
		try {
			appxmodel.createTopicCardPull(session.getUserDetails().get("key_id_api"));
			Log.i(TAG, "Generate Topic Card Pull");
		} catch (Exception e) {
			refreshing = false;
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Sends the single given user id, then starts a fresh array for the next call.
	 */
	private void updateFriend(String user_id){
		arr_friends_update.put(user_id);
		try {
			appxmodel.postUpdateFriends(session.getUserDetails().get("key_id_api"), arr_friends_update);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		arr_friends_update = new JSONArray();
	}

	
	/**
	 * Pull-to-refresh spinner control. The pull listener sets refreshing to true, and
	 * onDataTimelineonReceived sets it back to false on any timeline delivery, as does a topic card
	 * that fails. This task waits for that, then closes the spinner on the UI thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            // Waits until the running refresh has delivered its data.
            try {
                // Polls once a second. An interrupt leaves the loop, and the spinner is still
                // closed afterwards.
                while (refreshing) {
                 Thread.sleep(1000);   
                }
                
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {      
            // Runs on the UI thread, after the wait for the running refresh has ended.
            cardAdapter.notifyDataSetChanged();
            mPullRefreshListView.onRefreshComplete();

            super.onPostExecute(result);
        }
    }

    @Override
	public void onStop() {
		super.onStop();
		// Pairs with the activityStart call in onStart.
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());

	}
	
    

}
