/*
 * Shows a paged list of cards for either the signed-in user or a friend, inside a tabbed host that
 * signals visibility through fragmentBecameVisible or fragmentFriendBecameVisible. Those handlers
 * ask AppxModel for the first page when the list is empty. The scroll listener asks for older
 * pages once the last row shows, passing the last card id minus one as max_id. AppxModel answers
 * through onDataAboutMeMyCardReceived, which uses isLoading to choose between replacing the list
 * with a first page and appending a further page, then hands the list to SimpleCardAdapter. ABOUT
 * remembers which visibility handler ran last so tap-to-refresh can repeat it, and onResult
 * updates the answer count of the card last opened.
 */
package com.weldelin.tagyou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.weldelin.tagyou.adapter.AppxModel;
import com.weldelin.tagyou.adapter.SimpleCardAdapter;
import com.weldelin.tagyou.callback.MyCardCallback;
import com.weldelin.tagyou.entity.Card_entity;
import com.weldelin.tagyou.helper.DotsProgressBar;
import com.weldelin.tagyou.helper.MsgCrouton;
import com.weldelin.tagyou.helper.SessionManager;
import com.weldelin.tagyou.helper.StringHelper;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class FragmentMyCard extends SherlockFragment implements
		MyCardCallback,FragmentAboutMeActivity.InitTabFragmentInterface,ProfilFriendActivity.InitTabFragmentFriendInterface,View.OnClickListener,FragmentCardActivity.ResultListener {

	private String TAG = FragmentMyCard.class.getSimpleName();
	private ListView lv_my_card;
	private SimpleCardAdapter cardAdapter;
	private ArrayList<Card_entity> arrCard;
    /**
     * Static field set to this fragment in onCreate, so it holds whichever instance was created
     * most recently.
     */
    public static FragmentCardActivity.ResultListener MyResultListener;
	private HashMap<String, String> userData;
	private SessionManager session;
	private View footer;
	private AppxModel appxmodel;
    private DotsProgressBar pb;
    private LinearLayout ll_refresh;
    private LinearLayout ll_nocard;
    private RelativeLayout click_mycard;
	private MsgCrouton msgCrouton;
	/**
	 * Row count up to the end of the visible range and the list's total row count, both written by
	 * onScroll and compared when the scroll state changes.
	 */
	private int lastVisible;
	private int totalItem;
    /**
     * Index in arrCard of the card last opened in detail; onResult writes the new answer count
     * there.
     */
    private int pos_selected;
	/**
	 * It allows one load-more request at a time and is cleared by a load-more response or a
	 * failure.
	 */
	boolean isOperationLoadMore = false;
	private String user_id = "";
	private String join_status = "";
	private String user_name = "";
	/**
	 * 1 means the signed-in user's cards and 2 means a friend's cards; onClick uses it to pick
	 * which visibility handler to rerun.
	 */
	private int ABOUT = 1;
	private StringHelper stringHelper = new StringHelper();

	private Activity mActivity;
	/**
	 * True from the moment a next page is requested until a response or failure arrives; the
	 * response handler reads it to decide between replace and append.
	 */
	private boolean isLoading = false;
	/**
	 * Copy of the user_id argument; the value "me" (any case) makes getDataMyCard use the session
	 * user's id.
	 */
	private String from = "";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e(TAG, "ON CREATE");

        // The arguments must hold "user_id", as newInstance puts it there; if the key is missing,
        // get returns null and toString throws.
        this.user_id = getArguments().get("user_id").toString();
        from = user_id;
        MyResultListener = this;
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Log.e(TAG,"ON CREATE VIEW");
		View v = inflater.inflate(R.layout.list_about_me, container, false);
		pb = (DotsProgressBar)v.findViewById(R.id.pbLoading);
		lv_my_card = (ListView) v.findViewById(R.id.lv_about_me);
		ll_refresh = (LinearLayout)v.findViewById(R.id.llTapToRefresh);
		ll_nocard = (LinearLayout)v.findViewById(R.id.llNoCard);
		ll_refresh.setVisibility(View.GONE);
		ll_refresh.setOnClickListener(this);
		// The footer is a loading row added before setAdapter and kept hidden until a next page is
		// requested.
		footer = inflater.inflate(R.layout.footer_load, null);
		lv_my_card.addFooterView(footer);
		footer.setVisibility(View.GONE);
		arrCard = new ArrayList<Card_entity>();
		appxmodel = new AppxModel(this); 
		cardAdapter = new SimpleCardAdapter(this, arrCard,simplecard_listener);
		session = new SessionManager(v.getContext());
		userData = new HashMap<String, String>();
		msgCrouton = new MsgCrouton(getActivity());
		lv_my_card.setAdapter(cardAdapter);
		lv_my_card.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Log.i(TAG," State Scroll "+scrollState);
				isScrollCompleted();
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible 5 and 6 visible rows give 11; with 10 cards plus the
				// footer row the total is also 11, so the end is reached.
				lastVisible = firstVisibleItem + visibleItemCount;
				totalItem = totalItemCount;
			}

			// Loads the next page once the end of the list is reached
			private void isScrollCompleted() {
				// This check runs only when the scroll state changes, not on every onScroll call,
				// so a page is requested when scrolling starts or stops at the end.
				if (lastVisible == totalItem && !isLoading && !arrCard.isEmpty()) {
					footer.setVisibility(View.VISIBLE);
					isLoading = true;
					int position = arrCard.size() - 1;
					// Card ids must parse as int. max_id is inclusive, so the last id minus one is sent.
					int idPostLast = Integer.parseInt(arrCard.get(position)
							.getCard_id());
					// When the flag is already set, no request is sent here, but isLoading
					// stays true until a load-more response or a failure clears it.
					if (!isOperationLoadMore) {
						isOperationLoadMore = true;
						getDataMyCard(String.valueOf(idPostLast-1));
					}
				}
			}
		});
		
		// Loads the session map that getMyCard reads the API key from; no page is requested here,
		// as the first load waits for a visibility call.
		getUserDataFromPreferences();
		return v;
	}

    /**
     * Looks up the "my card" header in the host activity's layout, so that layout must contain
     * rlMyCard; tapping it scrolls the list back to the top.
     */
    private void myCardTop() {
        click_mycard = (RelativeLayout)getActivity().findViewById(R.id.rlMyCard);
        click_mycard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lv_my_card.smoothScrollToPosition(0);
            }
        });

    }

    /**
     * Same as myCardTop but for the friend header, friend_rlMyCard.
     */
    private void myCardTopFriend() {
        click_mycard = (RelativeLayout)getActivity().findViewById(R.id.friend_rlMyCard);
        click_mycard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lv_my_card.smoothScrollToPosition(0);
            }
        });

    }
	
	/**
	 * Picks whose cards to page through: user_id unless from is "me", in which case it uses the
	 * session user's key_id_user, and sets ABOUT to match.
	 */
	private void getDataMyCard(String max_id) {
		if(!from.equalsIgnoreCase("me")) {
			getMyCard(this.user_id,max_id);
			Log.i(TAG, "CREATED FROM USER ID");
			ABOUT = 2;
		} else {
			if(userData==null){
				userData = session.getUserDetails();
			}
			getMyCard(userData.get("key_id_user"), max_id);
			ABOUT = 1;
			Log.i(TAG, "CREATED FROM PREF");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// The attached activity is kept so responses can post adapter updates to its UI thread; it
		// is cleared on detach, and later updates are then skipped.
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		if (mActivity != null) {
			mActivity = null;
		}
		super.onDetach();
	}

	/**
	 * Sends the request with the session API key, the default page size and descending order; the
	 * reply arrives through onDataAboutMeMyCardReceived. A JSONException is only printed, leaving
	 * the view state as it was.
	 */
	private void getMyCard(String user_id, String max_id) {
		try {
			appxmodel.get_tab_my_card(userData.get("key_id_api"),
					user_id, StringHelper.DEFAULT_LIMIT,
					StringHelper.ORDER_DESC, max_id, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getUserDataFromPreferences() {
		userData = session.getUserDetails();
		Log.i(TAG,"Get header about me data :: API_KEY "+userData.get("key_id_api")+" :: ID :: "+userData.get("key_id_user"));
	}

	/**
	 * Posts setData through the attached activity's runOnUiThread; when the fragment is detached
	 * the update is dropped.
	 */
	private void setMyCardAdapter(final ArrayList<Card_entity> arrCard){
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					cardAdapter.setData(arrCard);
				}
			});
		}
	}

	@Override
	public void onDataAboutMeMyCardReceived(ArrayList<Card_entity> arrCardEnt,boolean status, String message) {
        pb.setVisibility(View.GONE);
		if (status) {
			if (!isLoading) {
				// A first page replaces the arrCard reference with the received list, so later
				// pages are appended to that same list object.
				arrCard = arrCardEnt;
				if (arrCard.isEmpty()) {
                    ll_nocard.setVisibility(View.VISIBLE);
                    lv_my_card.setVisibility(View.GONE);
				} else {
                    lv_my_card.setVisibility(View.VISIBLE);
				}
			} else {
				isLoading = false;
				isOperationLoadMore = false;
				footer.setVisibility(View.GONE);
				// A further page is appended after the existing cards; arrCard was non-empty when
				// it was requested, so the no-card view is hidden.
				arrCard.addAll(arrCardEnt);
                ll_nocard.setVisibility(View.GONE);
			}
			setMyCardAdapter(arrCard);
		} else{
            // On failure the paging flags are cleared, the list is hidden and tap-to-refresh is
            // shown.
			isLoading = false;
			isOperationLoadMore = false;
			footer.setVisibility(View.GONE);
            ll_refresh.setVisibility(View.VISIBLE);
            lv_my_card.setVisibility(View.GONE);
			// An empty message shows no alert.
			if(!message.equalsIgnoreCase(""))msgCrouton.showMsg(message, MsgCrouton.ALERT);
		}
	}

    /**
     * Called by the host when the own-cards tab shows. It requests the first page with HIGHEST
     * only when no cards are loaded, switches user_id to the session user and wires the header
     * tap.
     */
    @Override
    public void fragmentBecameVisible() {
        Log.i(TAG, "FRAGMENT VISIBLE");
        ll_refresh.setVisibility(View.GONE);
        ll_nocard.setVisibility(View.GONE);
        if(!arrCard.isEmpty()) {
            pb.setVisibility(View.GONE);
        } else {
            pb.setVisibility(View.VISIBLE);
            user_id = userData.get("key_id_user");
            getMyCard(user_id,StringHelper.HIGHEST);
        }
        ABOUT = 1;
        myCardTop();
    }

    /**
     * Friend variant: the request uses the passed id before it is stored, and the stored id, join
     * status and name let tap-to-refresh repeat this call.
     */
    @Override
    public void fragmentFriendBecameVisible(String user_id, String join_status, String user_name) {
        Log.i(TAG, "FRAGMENT FRIENDS VISIBLE");
        ll_refresh.setVisibility(View.GONE);
        ll_nocard.setVisibility(View.GONE);
        if(!arrCard.isEmpty()) {
            pb.setVisibility(View.GONE);
        } else {
            pb.setVisibility(View.VISIBLE);
            getMyCard(user_id,StringHelper.HIGHEST);
        }
        this.user_id = user_id;
        this.join_status = join_status;
        this.user_name = user_name;
        ABOUT = 2;
        myCardTopFriend();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llTapToRefresh :
                // A fresh list makes the visibility handler load the first page again.
                arrCard = new ArrayList<Card_entity>();
                if (ABOUT == 1) {
                    fragmentBecameVisible();
                } else if(ABOUT == 2) {
                    fragmentFriendBecameVisible(this.user_id, this.join_status, this.user_name);
                } else {
                    ABOUT = 1;
                }
                break;
        }
    }

    /**
     * On the "content" action, remembers the position and opens CardDetailActivity for that card
     * with request code 1; other actions are ignored.
     */
    SimpleCardAdapter.SimpleCardListener simplecard_listener = new SimpleCardAdapter.SimpleCardListener() {

        @Override
        public void onSelect(int pos,String action) {
            if (action == "content") {
                pos_selected = pos;
                Bundle b = new Bundle();
                b.putString("card_id", arrCard.get(pos).getCard_id());
                b.putString("from", "fragmentMyCard");
                Intent card_detail = new Intent(getActivity()
                        .getApplicationContext(),
                        CardDetailActivity.class);
                card_detail.putExtras(b);
                startActivityForResult(card_detail, 1);
            } 
        }
    };

	@Override
	public void onDestroyView() {
		// Pending crouton messages are cancelled both when the view goes and when the fragment is
		// destroyed.
		msgCrouton.cancelAll();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		msgCrouton.cancelAll();
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
        // Starts and stops analytics activity tracking with the fragment's start and stop.
        EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
        EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}

	@Override
	public void onResult(int count) {
        // Skipped when no cards are loaded; otherwise the card at pos_selected gets the count and
        // the list redraws.
        if (!arrCard.isEmpty()) {
            arrCard.get(pos_selected).setAnswer_count(count);
            cardAdapter.notifyDataSetChanged();
        }
	}

	/**
	 * Builds a new fragment whose arguments carry user_id for onCreate to read; it is an instance
	 * method, so it is called on an existing instance.
	 */
	public FragmentMyCard newInstance(String user_id) {
		FragmentMyCard myFragment = new FragmentMyCard();
		Bundle args = new Bundle();
		args.putString("user_id", user_id);
		myFragment.setArguments(args);
	    return myFragment;
	}
}
