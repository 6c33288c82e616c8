/*
 * Shows a paged list of cards for one hashtag, taken from the "hashtag" extra or from the first
 * path segment of the intent data. init builds the list with a loading footer, loads session data
 * and requests the first page with HIGHEST. The scroll listener then requests older pages with the
 * last card id minus one. onGetHashtagCardsReceived replaces the list on a first page and appends
 * on a further page, choosing by isLoading. Scrolling away from the top sets isShown and rebuilds
 * the menu to show a go-to-top item, and mFrom decides whether Up and Back reopen MainActivity
 * before finishing.
 */
package com.weldelin.tagyou;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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

public class HashtagCardActivity extends SherlockFragmentActivity implements HashtagCallback

{
    private ListView lv_hashtag;
    private ArrayList<Card_entity> arrCard;
	private HashMap<String, String> userData;
	private SessionManager session;
	private AppxModel appxmodel;
	private DotsProgressBar pb;
    private String TAG = "Hashtag Card Act";
    private StringHelper stringHelper = new StringHelper();
	/**
	 * True while a next page is being fetched; the response handler reads it to choose between
	 * replace and append.
	 */
	private boolean isLoading = false;
    private MsgCrouton msgCrouton;
    /**
     * Assigned in init.
     */
    private LayoutInflater inflater = null;
	private View footer;
    private SimpleCardAdapter adapter;
	/**
	 * Allows one load-more request at a time.
	 */
	boolean isOperationLoadMore = false;
    private String hashTag = "";
    private Uri mUri;
    private int lastVisible;
    private int totalItem;
    private int currentScrollState;
	/**
	 * True when the first visible row is not row 0; onCreateOptionsMenu reads it to show or hide
	 * the go-to-top item.
	 */
	private boolean isShown = false; 
	private ActionBar mActionBar;
	/**
	 * "notif" when the hashtag came as an extra, "main" when it came from the data URI; Up and
	 * Back read it.
	 */
	private String mFrom;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the inflated views use it.
		setTheme(R.style.Theme_AppX);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hastag_people);
		
		 mActionBar = getSupportActionBar();
		 mActionBar.setDisplayShowTitleEnabled(true);
		 mActionBar.setDisplayShowHomeEnabled(true);
		 mActionBar.setDisplayUseLogoEnabled(true);
		 mActionBar.setDisplayHomeAsUpEnabled(true);
        Bundle b = getIntent().getExtras();

        if (b != null && b.containsKey("hashtag")) {
            // The tag is upper-cased only for the title; requests send it as given.
            hashTag = b.getString("hashtag").toString();
			mActionBar.setTitle("#"+(hashTag.toUpperCase()));
			mFrom = "notif";
        } else {
            mUri = getIntent().getData();
            // Without the extra, the tag is the first path segment of the data URI, if there is
            // one. For example, path "/travel" gives the title "#TRAVEL".
            if (mUri != null && !mUri.getPathSegments().isEmpty()) hashTag = mUri.getPathSegments().get(0);
			mActionBar.setTitle("#"+(hashTag.toUpperCase()));
            mFrom = "main";
        }
		
		init();
	}
	
	private void init() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lv_hashtag = (ListView) findViewById(R.id.lv_hastag_people);
        pb = (DotsProgressBar)findViewById(R.id.pbLoadingHastagPeople);
        // The footer is added before setAdapter and stays hidden until a next page is requested.
        footer = inflater.inflate(R.layout.footer_load, null);
        footer.setVisibility(View.GONE);
        lv_hashtag.addFooterView(footer);
        appxmodel = new AppxModel(this);
		session = new SessionManager(this);
		msgCrouton = new MsgCrouton(HashtagCardActivity.this);
		userData = new HashMap<String, String>();
        arrCard = new ArrayList<Card_entity>();
        adapter = new SimpleCardAdapter(this,arrCard,simple_listener);
        lv_hashtag.setAdapter(adapter);
        lv_hashtag.setOnScrollListener(new AbsListView.OnScrollListener() {
			// First visible position from the latest onScroll call, used to decide whether the
			// go-to-top item shows.
			private int tempFirst;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                currentScrollState = scrollState;
                isScrollCompleted();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                lastVisible = firstVisibleItem + visibleItemCount;
                totalItem = totalItemCount;
				tempFirst = firstVisibleItem;
            }

            private void isScrollCompleted() {
				if (tempFirst != 0) {
					isShown = true;
				} else {
					isShown = false;
				}
				// Rebuilding the menu makes onCreateOptionsMenu run again with the new isShown
				// value.
				supportInvalidateOptionsMenu();
                if (lastVisible == totalItem && !isLoading && !arrCard.isEmpty()) {
                    /**
                     * now this scrolling event is the end of the list..
                     * do loading and updating list by increment the limit
                    */
                    footer.setVisibility(View.VISIBLE);
                    isLoading = true;
                    int position = arrCard.size() - 1;
                    // Example: if the last card's id is "57", the request asks for cards up to id
                    // 56.
                    int idPostLast = Integer.parseInt(arrCard.get(position).getCard_id());
                    Log.i(TAG, "ID LAST" + idPostLast);
                    // If a request is already pending, none is sent, but isLoading stays true
                    // until the response or failure clears it.
                    if (!isOperationLoadMore) {
                        isOperationLoadMore = true;
                        getMyHashtagCard(hashTag,String.valueOf(idPostLast-1));
                    } 
                }
            }
        });

        // User data must be loaded first because getMyHashtagCard reads the API key from it.
        getUserDataFromPreferences();
        getMyHashtagCard(hashTag,StringHelper.HIGHEST);
    }
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
         // The item is added with id 1, which onOptionsItemSelected matches; it is recreated on
         // each menu rebuild and shown only when isShown is true.
         menu.add(0, 1, 0, getResources().getString(R.string.text_settop)).setIcon(R.drawable.go_to_top_icon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        
		if(isShown)menu.findItem(1).setVisible(true);else menu.findItem(1).setVisible(false);
		
		return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch(item.getItemId()) {
    	case 1:
    		lv_hashtag.smoothScrollToPosition(0);
    		break;
    	// When opened from a notification, Up starts MainActivity with CLEAR_TOP before this
    	// screen finishes; otherwise it just finishes.
    	case android.R.id.home:
    		if(mFrom.equalsIgnoreCase("notif")) {
    		Intent main = new Intent(this,MainActivity.class);
    		main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(main);
    		}
    		finish();
    		break;
    	}
    	return true;
    }
    
	
	private void getUserDataFromPreferences() {
		userData = session.getUserDetails();
		Log.i(TAG,
				"Get header about me data :: API_KEY "
						+ userData.get("key_id_api") + " :: ID :: "
						+ userData.get("key_id_user"));
	}
	
	/**
	 * Requests a page for the tag with the session API key, the default page size and descending
	 * order, below max_id; the reply comes through onGetHashtagCardsReceived. A JSONException is
	 * only printed.
	 */
	private void getMyHashtagCard(String hash_tag,String max_id) {
			try {
				appxmodel.getHashtagCards(userData.get("key_id_api"), hash_tag, StringHelper.DEFAULT_LIMIT, StringHelper.ORDER_DESC,max_id,"");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
	}

    /**
     * On the "content" action, opens CardDetailActivity for the chosen card with request code 1,
     * marking the caller as "HashtagAct".
     */
    SimpleCardAdapter.SimpleCardListener simple_listener = new SimpleCardAdapter.SimpleCardListener() {

        @Override
        public void onSelect(int pos,String action) {
            if (action == "content") {
                Bundle b = new Bundle();
                b.putString("card_id", arrCard.get(pos).getCard_id());
                b.putString("from", "HashtagAct");
                Intent card_detail = new Intent(
                        HashtagCardActivity.this,
                        CardDetailActivity.class);
                card_detail.putExtras(b);
                startActivityForResult(card_detail, 1);
            } 
        }
    };

	@Override
	public void onGetMyHashtagCardsReceived(ArrayList<Card_entity> arrCardEnt,
			boolean status, String message) {
		
	}

	@Override
	public void onGetHashtagCardsReceived(ArrayList<Card_entity> arrCardEnt,
			boolean status, String message) {

		pb.setVisibility(View.GONE);
		if (status) {
			if (!isLoading) {
				// A first page is a shallow copy of the received list, so later appends change
				// only this screen's list.
				arrCard = (ArrayList) arrCardEnt.clone();
			} else {
				isOperationLoadMore = false;
				isLoading = false;
				footer.setVisibility(View.GONE);
				arrCard.addAll(arrCardEnt);
			}
			// The adapter gets the list through runOnUiThread, since it draws views.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					adapter.setData(arrCard);
				}
			});
		} else{
			// On failure the paging flags and footer are reset as on success, so the next scroll
			// can ask again, and the message, if any, is shown.
			isOperationLoadMore = false;
			isLoading = false;
			footer.setVisibility(View.GONE);
			if(!message.equalsIgnoreCase(""))msgCrouton.showMsg(message, MsgCrouton.ALERT);
		}
	}

	@Override
	public void onGetHashtagTypeReceived(ArrayList<Hashtag_entity> arrHastagEnt,
			boolean status, String message) {
		
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same path as Up, then still passes the key to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if(mFrom.equalsIgnoreCase("notif")) {
        		Intent main = new Intent(this,MainActivity.class);
        		main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		startActivity(main);
        		}
        	finish();

        }
        return super.onKeyDown(keyCode, event);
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
        // Reports the app as active to the Facebook SDK with the app id from resources each time
        // the screen resumes.
        AppEventsLogger.activateApp(this, getResources().getString(R.string.facebook_app_id));
    }
}
