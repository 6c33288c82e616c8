/*
 * Shows one user's cards for a single hashtag as a paged list that loads more cards as the user
 * scrolls to the bottom. onCreate reads the hashtag and user name from the launching intent. init
 * then builds the list, footer and adapter and requests the first page. Results come back through
 * onGetMyHashtagCardsReceived, which either replaces the list or appends a page, depending on
 * isLoading. The scroll listener sets isLoading and isOperationLoadMore before asking for the next
 * page, and the response handler clears them. Tapping a card opens its detail screen for a result,
 * so that card's answer count can be refreshed on return.
 */
package com.weldelin.tagyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.AppEventsLogger;
import com.weldelin.tagyou.adapter.AppxModel;
import com.weldelin.tagyou.adapter.SimpleCardAdapter;
import com.weldelin.tagyou.callback.HashtagCallback;
import com.weldelin.tagyou.entity.Card_entity;
import com.weldelin.tagyou.entity.Hashtag_entity;
import com.weldelin.tagyou.helper.DotsProgressBar;
import com.weldelin.tagyou.helper.MsgCrouton;
import com.weldelin.tagyou.helper.SessionManager;
import com.weldelin.tagyou.helper.StringHelper;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class HashtagPeopleActivity extends SherlockFragmentActivity implements HashtagCallback{

	private String TAG = "Hashtag People Act";
	private ListView lv_hashtag;
	private ActionBar mActionBar;
	private String hashTag_id = "", hashTag_name = "", userName = "";
	private SessionManager session;
	private HashMap<String, String> userData;
	private ArrayList<Card_entity> arrCard;
	private Card_entity card_entity;
	private SimpleCardAdapter adapter;
	private MsgCrouton msgCrouton;
	private AppxModel appxmodel;
	private DotsProgressBar pb;

	/**
	 * isShown decides whether the go-to-top menu item is visible; isLoading marks the pending
	 * response as a further page to append rather than the first page.
	 */
	private boolean isLoading = false, isShown = false;
	/**
	 * pos_selected remembers which card was opened so onActivityResult can update that same entry.
	 */
	private int lastVisible, totalItem, currentScrollState, pos_selected;
	boolean isOperationLoadMore = false;
	private View footer;
	private LayoutInflater inflater = null;
	private StringHelper stringHelper = new StringHelper();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_AppX);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hastag_people);
		
		Bundle b = getIntent().getExtras();
		hashTag_id = b.getString("hashtag_id");
		// The '#' is stripped because the title adds its own, e.g. "#travel" becomes "travel" and
		// the title reads "<user_name>'s #travel cards".
		hashTag_name = b.getString("hashtag_name").replaceAll("#", "");
		userName = b.getString("user_name");
	    
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(true);
		mActionBar.setDisplayUseLogoEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle(userName+"'s #"+hashTag_name+" cards");
		
		init();
	}

	private void init() {
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lv_hashtag = (ListView) findViewById(R.id.lv_hastag_people);
		pb = (DotsProgressBar) findViewById(R.id.pbLoadingHastagPeople);
		
		footer = inflater.inflate(R.layout.footer_load, null);
		footer.setVisibility(View.GONE);
		// The footer stays hidden until a further page is being fetched.
		lv_hashtag.addFooterView(footer);
		
		appxmodel = new AppxModel(this);
		session = new SessionManager(this);
		msgCrouton = new MsgCrouton(this);
		userData = new HashMap<String, String>();
		
		card_entity = new Card_entity();
		arrCard = new ArrayList<Card_entity>();
		adapter = new SimpleCardAdapter(this, arrCard, simple_listener);
		
		getUserDataFromPreferences();
		// The first page starts from the StringHelper.HIGHEST max id; later pages pass a lower id
		// taken from the last card.
		getMyHashtagCard(hashTag_name, StringHelper.HIGHEST);
		
		lv_hashtag.setAdapter(adapter);
		lv_hashtag.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int tempFirst;
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				currentScrollState = scrollState;
				isScrollCompleted();
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// This is the index one past the last visible row, and the footer counts as a row;
				// with first 5, 6 visible and 11 total, lastVisible equals totalItem and the list
				// is at its end.
				lastVisible = firstVisibleItem+visibleItemCount;
				totalItem = totalItemCount;
				tempFirst = firstVisibleItem;
				
			}
			// Runs only when the scroll state changes, so the bottom check uses the positions last
			// reported by onScroll.
			private void isScrollCompleted() {
				
				// The go-to-top item is shown once the first visible row is not row 0;
				// invalidating the menu makes onCreateOptionsMenu apply the new isShown.
				if(tempFirst != 0){
					isShown = true;
					}else{
						isShown = false;
					}
					supportInvalidateOptionsMenu();
				
				// reached the bottom: load the cards older than the last one shown
				if (lastVisible == totalItem && !isLoading) {
			        if (!arrCard.isEmpty()) {
			            footer.setVisibility(View.VISIBLE);
		            	isLoading = true;
		            	int position = arrCard.size() - 1;

				        int idPostLast = Integer.parseInt(
				        		arrCard.get(position).getCard_id());
				        Log.i(TAG, "ID LAST"+idPostLast);
				        
				        // isOperationLoadMore allows one request at a time. It and isLoading are
				        // cleared when the response arrives, whether or not it succeeded.
				        if (!isOperationLoadMore) {
				        	isOperationLoadMore = true;
				        	// Passing one below the last card's id asks only for older cards; if
				        	// the last card id is 120, max_id is "119".
				        	getMyHashtagCard(hashTag_name, 
				        			String.valueOf(idPostLast-1));
				        }             
			        }
				}
			}
		});
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	
		// Item id 1 is reused by findItem below and by the case 1 branch of onOptionsItemSelected.
		menu.add(0, 1, 0, getResources().getString(R.string.text_settop)).setIcon(R.drawable.go_to_top_icon) .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		if (isShown) {
			menu.findItem(1).setVisible(true);
		}else{
			menu.findItem(1).setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
		break;
		case 1:
			lv_hashtag.smoothScrollToPosition(0);
			break;
		}
		return true;
	}
	private void getUserDataFromPreferences() {
		userData = session.getUserDetails();
		Log.i(TAG, "Get header about me data :: ID :: "+userData.get("key_id_user"));
	}
	
	private void getMyHashtagCard(String hash_tag, String max_id) {
		boolean no_hashtag = false;
		// The name "NO HASHTAG", in any case, is sent with the no_hashtag flag set.
		if (hash_tag.equalsIgnoreCase("NO HASHTAG")) {
			no_hashtag = true;
		}else{
			no_hashtag = false;
		}
		
		try {
			appxmodel.getMyHashtagCards(userData.get("key_id_api"), 
					userData.get("key_id_user"), hash_tag, no_hashtag,
					StringHelper.DEFAULT_LIMIT, StringHelper.ORDER_DESC, max_id, "");
		} catch (JSONException e) {
			e.printStackTrace();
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the one used when a card is opened in simple_listener.
        if (requestCode == 1) {
        	if (resultCode == Activity.RESULT_OK) {
        		Log.i(TAG, "RESULT OK");
        		Boolean resultAnswer = data.getBooleanExtra("result_answer", false);
        		int mAnswerCount = data.getIntExtra("answer_count", 0);
        		if (resultAnswer) {
        			// pos_selected was set when the detail screen was launched, so the returned
        			// answer count goes to the card that was opened.
        			arrCard.get(pos_selected).setAnswer_count(mAnswerCount);
        			adapter.notifyDataSetChanged();
        		}
        	}else if (resultCode == Activity.RESULT_CANCELED) {
        		Log.i(TAG, "RESULT CANCEL");
        	}
        }
        
	}
	
	SimpleCardAdapter.SimpleCardListener simple_listener = new SimpleCardAdapter.SimpleCardListener() {
		
		@Override
		public void onSelect(int pos, String action) {
			if (action == "content") {
					pos_selected = pos;
					Bundle b = new Bundle();
					b.putString("card_id", arrCard.get(pos).getCard_id());
					b.putString("from", "HashtagAct");
					Intent card_detail = new Intent(HashtagPeopleActivity.this, 
							CardDetailActivity.class);
					card_detail.putExtras(b);
					startActivityForResult(card_detail, 1);
			}
		}
	};
	@Override
	public void onGetMyHashtagCardsReceived(
			ArrayList<Card_entity> arrCardEnt, boolean status, String message) {
		pb.setVisibility(View.GONE);
		if (status) {
			if (!isLoading) {
				// A first-page response replaces the list with a shallow copy of what was
				// received; a load-more response appends to it.
				arrCard = (ArrayList<Card_entity>)arrCardEnt.clone();
			}else{
				isOperationLoadMore = false;
				isLoading = false;
				footer.setVisibility(View.GONE);
				arrCard.addAll(arrCardEnt);
			}
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The adapter gets the current list on the UI thread, which matters after the
					// first-page branch swaps arrCard for a new list.
					adapter.setData(arrCard);
				}
			});
		}else{
			// Clearing both flags on failure lets the next scroll to the bottom try again.
			isOperationLoadMore = false;
			isLoading = false;
			footer.setVisibility(View.GONE);
			if(!message.equalsIgnoreCase(""))msgCrouton.showMsg(message, MsgCrouton.ALERT);
		}
		
		
	}

	/**
	 * Not used by this screen; these results are ignored.
	 */
	@Override
	public void onGetHashtagCardsReceived(
			ArrayList<Card_entity> arrCardEnt, boolean status, String message) {
		
	}

	@Override
	public void onGetHashtagTypeReceived(ArrayList<Hashtag_entity> arrHastagEnt,
			boolean status, String message) {
		
	}
	
}
