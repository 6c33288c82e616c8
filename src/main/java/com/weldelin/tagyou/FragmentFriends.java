/*
 * Shows a friends list either for the signed-in user or for another user's profile, and lets the
 * user search it, page through it and ask a user to join. One of the two visibility callbacks
 * picks the mode. They either show friends cached in the local database and then fetch from the
 * server, or fetch directly. Server results come back through onDataAboutMeFriendReceived, which
 * replaces or extends arrFriend and copies it into mArrFriend, the list the adapter shows.
 * onAttach must run before onCreateView, because the database helper is built from mActivity.
 */
package com.weldelin.tagyou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.weldelin.tagyou.adapter.AppxModel;
import com.weldelin.tagyou.adapter.FriendsAdapter;
import com.weldelin.tagyou.callback.GetFriendsCallback;
import com.weldelin.tagyou.callback.InvitesCallback;
import com.weldelin.tagyou.entity.Friends_entity;
import com.weldelin.tagyou.helper.DatabaseOrmHelper;
import com.weldelin.tagyou.helper.DotsProgressBar;
import com.weldelin.tagyou.helper.FontTextView;
import com.weldelin.tagyou.helper.MsgCrouton;
import com.weldelin.tagyou.helper.SessionManager;
import com.weldelin.tagyou.helper.StringHelper;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class FragmentFriends extends SherlockFragment implements GetFriendsCallback,
																FragmentAboutMeActivity.InitTabFragmentInterface,ProfilFriendActivity.InitTabFragmentFriendInterface, View.OnClickListener, InvitesCallback
{	
	private String TAG = "FragmentFriends";
	private Activity mActivity;
	/**
	 * Every friend loaded so far across pages; the source for search filtering and for the last id
	 * used in paging.
	 */
	private ArrayList<Friends_entity> arrFriend;
	/**
	 * The list bound to the adapter; it is cleared and refilled in place, never reassigned,
	 * because the adapter keeps this instance.
	 */
	private ArrayList<Friends_entity> mArrFriend;
	private ArrayList<Friends_entity> mArrFriendDb;
	private DatabaseOrmHelper dbOrmHelper;
	private EditText et_search;	
	private AppxModel appxmodel;
	private FriendsAdapter friendAdapter;
	private ListView lv_friend;
	private LinearLayout ll_refresh, ll_join, ll_search;
	private DotsProgressBar pb;
	/**
	 * Written by onScroll and read by isScrollCompleted to detect that the end of the list is on
	 * screen.
	 */
	private int lastVisible;
	private int totalItem;
	private View footer;
	/**
	 * Mode: 0 before any visibility callback, 1 for the user's own friends, 2 for another user's
	 * friends.
	 */
	private int ABOUT = 0;
	private String user_id = "";
	private String join_status = "";
	private String user_name = "";
	/**
	 * True while a load-more page is pending; the response handler appends instead of replacing
	 * while it is set.
	 */
	private boolean isLoading = false;
	private FontTextView tv_join;
	private SessionManager session;
	HashMap<String, String> userData;
	boolean isOperationLoadMore = false;
	private MsgCrouton msgCrouton;
	private RelativeLayout click_friends;
	private JSONArray arr_user_invites;
	StringHelper stringHelper = new StringHelper();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Log.e(TAG, "ON CREATE");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{

		Log.e(TAG, "ON CREATE VIEW");
		View v = inflater.inflate(R.layout.fragmnet_activity_friend, container, false);				
		pb = (DotsProgressBar) v.findViewById(R.id.pbLoading);
		lv_friend = (ListView) v.findViewById(R.id.lv_friend);
		ll_refresh = (LinearLayout) v.findViewById(R.id.friend_llTapToRefresh);
		ll_join = (LinearLayout) v.findViewById(R.id.friend_llTapToAskJoin);
		tv_join = (FontTextView) v.findViewById(R.id.listFriend_tv_join);
		ll_search = (LinearLayout) v.findViewById(R.id.friend_llSearch);
		et_search= (EditText) v.findViewById(R.id.friend_etSearch);
		
		footer= (View)inflater.inflate(R.layout.footer_load, null); 
		ll_refresh.setVisibility(View.GONE);
		
		ll_refresh.setOnClickListener(this);
		ll_join.setOnClickListener(this);
		
		// The footer is added before setAdapter because older Android versions reject footers
		// added afterwards.
		lv_friend.addFooterView(footer);
		footer.setVisibility(View.GONE);

		arrFriend = new ArrayList<Friends_entity>();
		mArrFriend = new ArrayList<Friends_entity>();

		appxmodel = new AppxModel(this);
		friendAdapter = new FriendsAdapter(this, mArrFriend, friend_listener);

		session= new SessionManager(v.getContext());
		msgCrouton = new MsgCrouton(getActivity());
		arr_user_invites = new JSONArray();
		// mActivity was set in onAttach, which runs before onCreateView.
		dbOrmHelper = new DatabaseOrmHelper(mActivity.getApplicationContext());
		
		lv_friend.setAdapter(friendAdapter);

		lv_friend.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {

				isScrollCompleted();

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Counts the footer too, so with first 10, visible 5 and total 15 the end is
				// reached and the next state change loads more.
				lastVisible = firstVisibleItem + visibleItemCount;
				totalItem = totalItemCount;

			}

			// Loads the next page of friends once the end of the list is reached
			private void isScrollCompleted() {

				if (lastVisible == totalItem) {

					if (!isLoading && !arrFriend.isEmpty()) {

						footer.setVisibility(View.VISIBLE);

						isLoading = true;

						// Paging uses the id of the last loaded friend minus one as maxId; a last
						// id of 120 requests maxId "119".
						int position = arrFriend.size()-1;
						int idPostLast = Integer.parseInt(arrFriend.get(position).getId());
						Log.i(TAG,"ID LAST"+idPostLast);
						// One load-more request at a time. The flag is cleared in the load-more
						// branch of a successful response and on a failure.
						if(!isOperationLoadMore){
						isOperationLoadMore = true;
						getFriends(user_id,String.valueOf(idPostLast-1));
						}
					}
			}
		}
		});
		
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Names shorter than the typed text are skipped, then a case-insensitive contains
				// test runs; typing "An" keeps "Dana" and "Anton".
				int textLenght = et_search.getText().toString().length();

				// Only the shown list is rebuilt; arrFriend is untouched, so clearing the search
				// text shows everyone again.
				mArrFriend.clear();

				for (int i = 0; i < arrFriend.size(); i++) {

					if(textLenght <= arrFriend.get(i).getUser_name().toString().length()){
						if (arrFriend.get(i).getUser_name().toString().toLowerCase().contains(et_search.getText().toString().toLowerCase().trim())) {
							mArrFriend.add(arrFriend.get(i));
						}
					}
				}
				
				friendAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		userData = new HashMap<String, String>();
		userData = session.getUserDetails();
		return v;
	}
	/**
	 * pos indexes mArrFriend, the possibly filtered list on screen. Only the "content" action
	 * opens the tapped user's profile, marked as coming from this fragment.
	 */
	FriendsAdapter.FriendListener friend_listener = new FriendsAdapter.FriendListener() {
		
		@Override
		public void onSelect(int pos,String action) {

			if(action.equalsIgnoreCase("content")){
				Log.i(TAG,"pos : "+pos+"id user : "+mArrFriend.get(pos).getUser_id());

				Bundle b = new Bundle ();
				b.putString("user_id", mArrFriend.get(pos).getUser_id());
				b.putString("from", "fragmentFriend");
				Intent profil = new Intent (getActivity().getApplicationContext(), ProfilFriendActivity.class);
				profil.putExtras(b);
				startActivity(profil);
			}
		}
	};
	
	private void postInvites(JSONArray arr_user_invites){
		
		try {
			appxmodel.postInvites(userData.get("key_id_api"), arr_user_invites);
				
		} catch (JSONException e) {
					
		}
	}
	
	/**
	 * Looks the header up in the hosting activity's layout, so that activity must contain
	 * rlFriends; tapping it scrolls the list back to the top.
	 */
	private void friendTop(){
		click_friends = (RelativeLayout) getActivity().findViewById(R.id.rlFriends);
		
		click_friends.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lv_friend.smoothScrollToPosition(0);
			}
		});
		
	}
	/**
	 * Same as friendTop, but for the friend_rlFriends header of the friend profile layout.
	 */
	private void friendTopFriend(){
		click_friends = (RelativeLayout) getActivity().findViewById(R.id.friend_rlFriends);
		
		click_friends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lv_friend.smoothScrollToPosition(0);
			}
		});

	}

	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {

		// With mActivity null, setFriendAdapter skips its UI update, so late responses do nothing
		// to the list after detach.
		if (mActivity != null) {
			mActivity = null;
		}

		super.onDetach();
	}
	private void getFriends(String user_id, String maxId){

		try {
			// Requests friends of user_id, newest first, using the session's API key; maxId is
			// HIGHEST for a first page or the last id minus one when paging.
			appxmodel.get_tab_friends(userData.get("key_id_api"),user_id,"",StringHelper.ORDER_DESC,maxId,"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void getFollowing(){
		
		try {
			 appxmodel.getFollowing(userData.get("key_id_api"), "friend");
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	}
	/**
	 * Reads the field arrFriend rather than the parameter, and updates on the UI thread because
	 * adapter changes must happen there.
	 */
	private void setFriendAdapter(ArrayList<Friends_entity> arrFriend) {

		if (mActivity != null) {

			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() { 

					mArrFriend.clear();
					mArrFriend.addAll(FragmentFriends.this.arrFriend);
					friendAdapter.notifyDataSetChanged();
				}
			});

		}
	}
	/**
	 * True only in own-friends mode; only then are server results written to the local database.
	 */
	private boolean isTheUser = false;
	
	@Override
	public void fragmentBecameVisible() {
		
		// If a list is already loaded it is kept as is; otherwise the session user's cached
		// friends are shown and a server fetch starts.
		isTheUser = true;
		Log.i(TAG, "FRAGMENT VISIBLE");
		ll_refresh.setVisibility(View.GONE);
		if(!arrFriend.isEmpty())
			pb.setVisibility(View.GONE);
		else{
			pb.setVisibility(View.VISIBLE);
			user_id = userData.get("key_id_user");
		
			checkFriendUserInDB();
		}
		ABOUT = 1;
		friendTop();
	}
	
	
	@Override
	public void fragmentFriendBecameVisible(String user_id, String join_status, String user_name) {
		
		// Another user's friends are never cached, so an empty list goes straight to the server
		// with the given user, join status and name.
		isTheUser = false;
		Log.i(TAG, "FRAGMENT FRIEND VISIBLE , USER ID "+user_id);
		ll_refresh.setVisibility(View.GONE);
		if(!arrFriend.isEmpty())
			pb.setVisibility(View.GONE);
		else{
			pb.setVisibility(View.VISIBLE);
			this.user_id = user_id;
			this.join_status = join_status;
			this.user_name = user_name;
			Log.i(TAG, "INI JOIN : "+user_name);
			getFriends(user_id,StringHelper.HIGHEST);
		}
		ABOUT =2;
		friendTopFriend();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.friend_llTapToRefresh:
				// ABOUT is 1 after the own tab was shown and 2 after a friend's tab. While it is
				// still 0, a tap does nothing. A fresh list makes either handler load again.
				arrFriend = new ArrayList<Friends_entity>();
				if(ABOUT ==1){
					ll_refresh.setVisibility(View.GONE);
					fragmentBecameVisible();
				}else if(ABOUT ==2){
					ll_refresh.setVisibility(View.GONE);
					fragmentFriendBecameVisible(user_id, join_status, user_name);
				}
			break;
			case R.id.friend_llTapToAskJoin:
				// Each tap posts an array holding only this user_id.
				arr_user_invites = new JSONArray().put(user_id);
				postInvites(arr_user_invites);
				Toast.makeText(getActivity(), "Sending invitation...", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroyView() {
	
		msgCrouton.cancelAll();
		super.onDestroyView();
	}

	// Shows cached friends from the local database, then refreshes from the server
	private void checkFriendUserInDB(){
		
		mArrFriendDb = new ArrayList<Friends_entity>();
		mArrFriendDb = (ArrayList<Friends_entity>) dbOrmHelper.getFriends(userData.get("key_id_user"));
		Log.i(TAG, "CHECK FRIEND DB : "+mArrFriendDb.size());
		// Cached rows are shown at once when there are any; the server request below runs in every
		// case to refresh them.
		if(mArrFriendDb.size() != 0)
		{
			pb.setVisibility(View.GONE);
			mArrFriend.clear();
			mArrFriend.addAll(mArrFriendDb);
			friendAdapter.notifyDataSetChanged();
			Log.i(TAG, "DISPLAY FRIEND FROM DB : "+mArrFriendDb.size());
		}
		getFriends(user_id,StringHelper.HIGHEST);
	}
	
	@Override
	public void onStart() {
		
		super.onStart();
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}
	@Override
	public void onStop() {
	
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}
	@Override
	public void onDataAboutMeFriendReceived(final ArrayList<Friends_entity> arrFriends, int friend_total, boolean status, String message) {

		pb.setVisibility(View.GONE);
		
		if(status){
			// A join status of "N" hides the list and search and shows the ask-to-join panel with
			// the user's name instead.
			if(join_status.equalsIgnoreCase("N")){
				tv_join.setText(user_name+" "+getResources().getString(R.string.text_ask_join));
				ll_join.setVisibility(View.VISIBLE);
				lv_friend.setVisibility(View.GONE);
				ll_search.setVisibility(View.GONE);
			}else{
				
					lv_friend.setVisibility(View.VISIBLE);

					// A first page of 20 replaces the list; a following load-more page of 20 is
					// appended, giving 40, and the paging flags are cleared.
					if (!isLoading){
						arrFriend = arrFriends;
					}else{
						isOperationLoadMore = false;
						isLoading = false;
						footer.setVisibility(View.GONE);
						arrFriend.addAll(arrFriends);
					}
					
					// When nothing is loaded, the followed users are requested instead.
					if(arrFriend.size() == 0){
						getFollowing();
					}
					if(isTheUser){
						Log.i(TAG, "INSERT UPDATE FRIEND");
						// The whole accumulated list is stored, not only the latest page.
						dbOrmHelper.bulkInsertFriends(arrFriend);
					}
					setFriendAdapter(arrFriend);
				
			}
		}else{
			// On failure the paging flags are reset so a later scroll can retry, and the
			// tap-to-refresh panel replaces the list; a message is shown only when it is
			// non-empty.
			isOperationLoadMore = false;
			isLoading = false;
			footer.setVisibility(View.GONE);
			ll_refresh.setVisibility(View.VISIBLE);
			lv_friend.setVisibility(View.GONE);
			ll_join.setVisibility(View.GONE);
			if(!message.equalsIgnoreCase("")){
				msgCrouton.showMsg(message, MsgCrouton.ALERT);
			}
		}
	}
	@Override
	public void onStatusInvitesReceived(boolean status, String message) {
		
	}
}
