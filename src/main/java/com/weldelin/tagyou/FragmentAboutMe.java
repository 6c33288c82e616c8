/*
 * Shows a paged list of cards for one user: the signed-in user ("me") or a friend whose id comes
 * from the arguments or from fragmentFriendBecameVisible. Each load goes through
 * getDataMyCardAboutMe, which picks the user id and calls the API model with a page size of 20.
 * The answer arrives in onDataAboutMeAboutMeReceived, which updates the list and hands it to the
 * adapter on the UI thread. The isLoading and isOperationLoadMore flags are set by the scroll
 * listener and cleared by the callback. They decide whether an answer replaces the list or is
 * appended to it. A "me" instance loads nothing until its parent calls fragmentBecameVisible or
 * AboutMe.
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
import com.weldelin.tagyou.adapter.SimpleCardAdapter_2;
import com.weldelin.tagyou.callback.AboutMeCardCallback;
import com.weldelin.tagyou.entity.Card_entity;
import com.weldelin.tagyou.helper.DotsProgressBar;
import com.weldelin.tagyou.helper.MsgCrouton;
import com.weldelin.tagyou.helper.SessionManager;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class FragmentAboutMe  extends SherlockFragment implements
	  										   		   		  AboutMeCardCallback, FragmentAboutMeActivity.InitTabFragmentInterface,
	  										   		   		  ProfilFriendActivity.InitTabFragmentFriendInterface, View.OnClickListener, 
	  										   		   		  FragmentCardActivity.ResultListener, FragmentAboutMeActivity.fragmentOnAboutMeVisible{
	
	private Activity mActivity;
	private String TAG = "FragmentAboutMe";
	
	//Widget
	private ListView lv_about_me;
	private RelativeLayout click_abboutme;
	private DotsProgressBar pb;
	private View footer;
	private LinearLayout ll_refresh, ll_nocard;
	
	//Library n Helper
	private ArrayList<Card_entity> arrCard;
	private SessionManager session;
	private MsgCrouton msgCrouton;
	private SimpleCardAdapter_2 cardAdapter;
	
	//API
	private AppxModel appxmodel;
	/**
	 * Static, so it refers only to the instance whose onCreate ran last; a result reported through
	 * it reaches that instance.
	 */
	public static FragmentCardActivity.ResultListener TagResultListener;	

	//Variabel
	private int lastVisible;
	/**
	 * pos_selected is the list position of the card last opened in detail; onResult updates that
	 * entry.
	 */
	private int totalItem, pos_selected;
	/**
	 * Chooses which visible-handler the tap-to-refresh button reruns.
	 */
	private boolean IS_FRIEND = false;
	private String  user_id     = "", 
					join_status = "",
					user_name   = "";
	
	/**
	 * Inisialisasi data pada saat utama dibuat
	 * Variable lain pun di inisialisasi
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		Log.e(TAG, "ON CREATE");
		
		// Precondition: the arguments must hold a "user_id" entry, as newInstance sets; otherwise
		// this throws. The value "me" (compared ignoring case) means the signed-in user, and
		// anything else is used as a friend's id.
		user_id = getArguments().get("user_id").toString();
		from = user_id;
		
		TagResultListener = this;
	}
	
	/**
	 * Widget
	 * Helper n Library
	 * Api
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e(TAG, "ON CREATE VIEW");
		
		View v = inflater.inflate(
							R.layout.list_about_me, container, false);
		
		//Widget
		pb            = (DotsProgressBar) v.findViewById(R.id.pbLoading);
		lv_about_me   = (ListView) v.findViewById(R.id.lv_about_me);
		ll_refresh    = (LinearLayout) v.findViewById(R.id.llTapToRefresh);
		ll_nocard     = (LinearLayout) v.findViewById(R.id.llNoCard);
		footer        = inflater.inflate(R.layout.footer_load, null);
		ll_refresh.setVisibility(View.GONE);
		ll_refresh.setOnClickListener(this);
		// The footer is added before setAdapter, which ListView requires on older platform
		// versions; it stays hidden until a load-more starts.
		lv_about_me.addFooterView(footer);
		footer.setVisibility(View.GONE);
		
		//Helper n Library
		arrCard = new ArrayList<Card_entity>();
		appxmodel = new AppxModel(this);
		cardAdapter = new SimpleCardAdapter_2(this, arrCard, simplecard_listener);
		lv_about_me.setAdapter(cardAdapter);
		lv_about_me.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Log.i(TAG, " State Scroll " + scrollState);
				isScrollCompleted();
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// Counts include the footer row. Example: 20 cards plus the footer give
				// totalItemCount 21; with first visible 15 and 6 visible, lastVisible is 21, so
				// the end counts as reached.
				lastVisible = firstVisibleItem + visibleItemCount;		
				totalItem = totalItemCount;
			}
			
			private void isScrollCompleted() {
			   
				// Checked on every scroll-state change. A next page is requested only when the
				// last row is in view, no load is pending and the list already has cards, so an
				// empty list never pages. It asks for current_page + 1, the page number stored by
				// the last successful callback.
				if(lastVisible == totalItem){
					if(!isLoading){
						if(!arrCard.isEmpty()){
							footer.setVisibility(View.VISIBLE);
							
							isLoading = true;
							if(!isOperationLoadMore){   //default false
								isOperationLoadMore = true;
								getDataMyCardAboutMe(String.valueOf(current_page + 1));
							}
						}	
					}
				}
			}
		});
		session = new SessionManager(v.getContext());
		userData = new HashMap<String, String>();
		// key_id_api from these session values goes with every request, and key_id_user is the id
		// used for "me".
		userData = session.getUserDetails();
		msgCrouton = new MsgCrouton(getActivity());
		
		/**
		 * LOAD DATA FOR  SHARED PREF (FROM ME) 
		 * OR LOAD DATA FOR THE FRIENDS SERVIS (FRIEND ID)
		 */
		if(!from.equalsIgnoreCase("me")){
			Log.i(TAG, "INI USER ID DARI NEW INSTANCE " + user_id);
			
			/////////// DATA ABOUT MY CARD  //////
			getDataMyCardAboutMe("0");
			aboutMeTopFriend();
			
		}
		
		return v;
	}
	
	/**
	 * ketika di klik di pasikan dia kembali ke posisi semula
	 */
	private void aboutMeTop(){
		// findViewById runs on the activity, so the rlAboutMe row must already be in the
		// activity's view tree; tapping it scrolls this list back to the top.
		click_abboutme = (RelativeLayout) getActivity().findViewById(R.id.rlAboutMe);
		click_abboutme.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				lv_about_me.smoothScrollToPosition(0);
			}
		});
	}
	
	/**
	 * Same as aboutMeTop, but bound to the header row of the friend profile screen.
	 */
	private void aboutMeTopFriend(){
		click_abboutme = (RelativeLayout) getActivity().findViewById(R.id.friend_rlAboutMe);
		click_abboutme.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				lv_about_me.smoothScrollToPosition(0);
			}
		});
	}
	
	/**
	 * Method ini untuk menerima informasi bahwa list Card Me telah terpilih
	 * Informasi di ambil dari klik/select listener
	 */
	SimpleCardAdapter_2.SimpleCardListener_2 simplecard_listener = new SimpleCardAdapter_2.SimpleCardListener_2() {

		public void onSelect(int pos, String action) {
			
			// For the content action the position is saved so that onResult can later update this
			// card, and the detail screen opens with the card id and a source tag under request
			// code 1.
			if(action == "content" ){
				pos_selected = pos;
				Bundle b = new Bundle();
				
				b.putString("card_id", arrCard.get(pos).getCard_id());
				b.putString("from", "fragmentAboutMe");
				
				Intent card_detail = new Intent(
										getActivity()
										.getApplicationContext(), 
										CardDetailActivity.class);
				card_detail.putExtras(b);
				
				startActivityForResult(card_detail, 1);
			}	
		}	
	};

	private String from = "";
	private int current_page = 0;
	
	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}
	
	public void onDetach() {
		if(mActivity != null){
			mActivity = null;
		}
		super.onDetach();
	}
	
	/**
	 * Load DATA CARD CARD ABOUT ME
	 * @param next_page
	 */
	private void getDataMyCardAboutMe(String next_page) {

		// A friend id is used as is; for "me" the signed-in user's id comes from the session,
		// which is read again here if onCreateView has not filled userData yet.
		if(!from.equalsIgnoreCase("me")){
			getMyCardAboutMe(user_id, next_page);
			Log.e(TAG, "CREATED FROM USER ID");
		}
		else{
			if (userData == null)
				userData = session.getUserDetails();
			getMyCardAboutMe(userData.get("key_id_user"), next_page);
			Log.e(TAG, "CREATED FROM PREF");
		}
	}
	
	/**
	 * Service Card About Me
	 * @param user_id
	 * @param next_page
	 */
	private void getMyCardAboutMe(String user_id, String next_page) {
		Log.e(TAG, "get my card about me");
		try {	
			// Page size is fixed at "20". On JSONException only the stack trace is printed.
			appxmodel.get_tab_about_me(userData.get("key_id_api"), user_id, "20", next_page);
		}
		catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Set adapter den isi data Card Me
	 * @param arrCard
	 */
	private void setAboutMeAdapter(final ArrayList<Card_entity> arrCard) {
		// If the fragment is detached, mActivity is null and the adapter update is dropped;
		// otherwise setData runs on the UI thread.
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {	
				public void run() {
					cardAdapter.setData(arrCard);
				}
			});
		}
	}
	
	/**
	 * CallBack Data dari server Api Card about me
	 */
	public void onDataAboutMeAboutMeReceived(
			ArrayList<Card_entity> arrCardEnt, boolean status, String message, int current_page){
		pb.setVisibility(View.GONE);
		
		if(status){
			// Stored so that the next scroll load asks for the following page; the page number
			// comes from the server, not from a local count.
			this.current_page = current_page;
			
			// isLoading false means a fresh load of page "0" from a visible-handler or a refresh:
			// the received list replaces arrCard, and an empty one shows the no-card view instead
			// of the list. isLoading true means a scroll load-more: the flags and footer are reset
			// and the page is appended.
			if(!isLoading){
				arrCard = arrCardEnt;
				if(arrCard.isEmpty()){
					ll_nocard.setVisibility(View.VISIBLE);
					lv_about_me.setVisibility(View.GONE);
				}
				else lv_about_me.setVisibility(View.VISIBLE);
			}
			else{
				isLoading = false;
				isOperationLoadMore = false;
				footer.setVisibility(View.GONE);
				
				arrCard.addAll(arrCardEnt);
				ll_nocard.setVisibility(View.GONE);
			}
			
			setAboutMeAdapter(arrCard);
		}
		
		else{
			// On failure the paging flags are cleared, the list is hidden and tap-to-refresh is
			// shown. An empty message is not shown.
			isLoading = false;
			isOperationLoadMore = false;
			footer.setVisibility(View.GONE);
			ll_refresh.setVisibility(View.VISIBLE);
			lv_about_me.setVisibility(View.GONE);
			if (!message.equalsIgnoreCase("") )
				msgCrouton.showMsg(message, MsgCrouton.ALERT);
		}
	}

	HashMap<String, String> userData;
	private boolean isLoading=false;
	/**
	 * One flag per instance, so a load-more pending in another instance does not block this one.
	 */
	boolean isOperationLoadMore = false;
	
	public void fragmentBecameVisible() {
		Log.i(TAG, "FRAGMENT VISIBLE");
		ll_refresh.setVisibility(View.GONE);
		ll_nocard.setVisibility(View.GONE);
		if(!arrCard.isEmpty()) pb.setVisibility(View.GONE);
		else pb.setVisibility(View.VISIBLE);
		
		// A "me" reload always uses the session id and overwrites any friend id kept from before.
		user_id = userData.get("key_id_user");
		
		// Page "0" with no load pending makes the callback replace the whole list.
		getDataMyCardAboutMe("0");
		IS_FRIEND = false;
		aboutMeTop();
	}
	
	public void fragmentFriendBecameVisible(String user_id , String join_status, String user_name) {
		Log.e(TAG, "FRAGMENT FRIENDS VISIBLE");
		ll_refresh.setVisibility(View.GONE);
		ll_nocard.setVisibility(View.GONE);
		if(arrCard.size() != 0) pb.setVisibility(View.GONE);
		else pb.setVisibility(View.VISIBLE);
		
		// Kept so that tap-to-refresh can reload the same friend.
		this.user_id      = user_id;
		this.join_status  = join_status;
		this.user_name    = user_name;
		
		getDataMyCardAboutMe("0");
		IS_FRIEND = true;
		aboutMeTopFriend();
	}
	
	/**
	 *  CLICK REFSRESH
	 *  Load ulang data, ketika refresh 
	 */
	public void onClick(View v) {
		
		switch(v.getId()){
		
		// Reruns the visible-handler for the last mode, which also hides this button and reloads
		// page "0".
		case R.id.llTapToRefresh:
			if(!IS_FRIEND){
				fragmentBecameVisible();
			}
			if(IS_FRIEND){
				fragmentFriendBecameVisible(user_id ,join_status, user_name);
			}
			break;
		}
	}
	
	@Override
	public void onDestroyView() {

		if(msgCrouton != null) msgCrouton.cancelAll();
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		msgCrouton.cancelAll();
		super.onDestroy();
	}
	/**
	 * Update info Card  :
	 * Comment berapakah? dari activity selain AboutMeActivity
	 */
	public void onResult(int count) {
		// Sets the answer count on the card opened last; with an empty list nothing is touched.
		if(!arrCard.isEmpty()){
			arrCard.get(pos_selected).setAnswer_count(count);
			cardAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Instance method: it builds and returns a new fragment and leaves the receiver unused, so
	 * callers must use the returned object.
	 */
	public FragmentAboutMe newInstance(String user_id) {
		FragmentAboutMe myFragment = new FragmentAboutMe();
	    Bundle args = new Bundle();
	    args.putString("user_id", user_id);
	    myFragment.setArguments(args);
	    return myFragment;
	}

	/**
	 * Reloads page "0" for the current id and binds the "me" header row to scroll-to-top. Unlike
	 * fragmentBecameVisible, it leaves the spinner, refresh and no-card views as they are.
	 */
	public void AboutMe() {
		Log.e(TAG, "1");
		getDataMyCardAboutMe("0");
		aboutMeTop();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Analytics session tracking is tied to the host activity for as long as this fragment is
		// started.
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
		
	}
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}
}
