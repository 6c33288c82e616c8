/*
 * Works like the activity-reporting friend picker: a searchable, untitled, non-cancelable friend
 * list whose filtered copy feeds the adapter. The difference is that the chosen friend's id, name
 * and thumbnail go to a CardCreateSlidePageFragment passed in setArgumentsList, and not to the
 * host activity. onAttach only stores the activity for runOnUiThread and does not cast it. onStart
 * and onStop report the dialog to the analytics tracker.
 */
package com.weldelin.tagyou;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.weldelin.tagyou.adapter.FriendsAdapter;
import com.weldelin.tagyou.entity.Friends_entity;
import com.weldelin.tagyou.helper.Font;
import com.weldelin.tagyou.helper.FontTextView;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

public class DialogSelectFriendSlide extends DialogFragment {

	private String TAG = "Dialog Select Friend";
	/**
	 * This is the receiver of onTagTo when a row is chosen, and only setArgumentsList sets it.
	 */
	private CardCreateSlidePageFragment slidePageFragment;
	
	private EditText et_search;
	private ViewGroup headerListFriend;
	private FontTextView tv_head_friends_total;
	
	private FriendsAdapter friendAdapter;
	private Activity mActivity;
	private ArrayList<Friends_entity> arrFriend = new ArrayList<Friends_entity>();
	/**
	 * The adapter holds this object, so filtering and setData clear and refill it rather than
	 * replacing it.
	 */
	private ArrayList<Friends_entity> tempArrFriend = new ArrayList<Friends_entity>();
	private String user_id , user_name, url_img;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_select_friend, container);
		ListView list = (ListView) view.findViewById(R.id.dialog_lv_friend);
		headerListFriend = (ViewGroup) inflater.inflate(R.layout.header_list_friend, list, false);
		tv_head_friends_total = (FontTextView) headerListFriend.findViewById(R.id.tvfriendscount);
		et_search = (EditText) view.findViewById(R.id.dialog_etSearch);
		et_search.setTypeface(Font.TYPEFACE.Regular(getActivity()));		
		
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The raw typed length must not exceed the name length, and the lowercased name
				// must contain the trimmed, lowercased text. Empty input keeps every friend, and "
				// al" (3 chars) drops "Al" (2 chars).
				int textLenght = et_search.getText().toString().length();
				tempArrFriend.clear();
				for (int i = 0; i < arrFriend.size(); i++) {
					if (textLenght <= arrFriend.get(i).getUser_name().toString()
							.length()) {
						if (arrFriend
								.get(i)
								.getUser_name()
								.toString()
								.toLowerCase()
								.contains(
										et_search.getText().toString()
												.toLowerCase().trim())) {
							tempArrFriend.add(arrFriend.get(i));
						}
					}
				}
				// For example, 20 friends with 4 matches for "ma" shows 4 in the header.
				tv_head_friends_total.setText(String.valueOf(tempArrFriend.size()));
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

		// This stays hidden only until setData, at the end of onCreateView, sets the total and
		// shows it.
		tv_head_friends_total.setVisibility(View.GONE);		
		// On older Android versions addHeaderView must come before setAdapter.
		list.addHeaderView(headerListFriend);
		friendAdapter = new FriendsAdapter(this, tempArrFriend, friend_listener);
		list.setAdapter(friendAdapter);
		
		// requestFeature must run before the dialog's content view is installed, so it is called
		// here in onCreateView.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Outside touches and the back key are both disabled, so the dialog closes only after a
		// selection.
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(false);
		// mActivity must already be set by onAttach, and arrFriend must come from
		// setArgumentsList, or the list shows nothing.
		setData(arrFriend);
		
		return view;
	}

	private void setData(final ArrayList<Friends_entity> arr_friend) {
		tv_head_friends_total.setText(String.valueOf(arr_friend.size()));
		tv_head_friends_total.setVisibility(View.VISIBLE);
		// On the UI thread, which onCreateView is on, this runs at once rather than being queued.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				tempArrFriend.clear();
				tempArrFriend.addAll(arr_friend);
				friendAdapter.notifyDataSetChanged();
			}
		});
	}
	/** callback receiving the selected friend's
	 * id, name and photo url **/
	public interface OnTagToListener{		
		public void onTagTo(String user_id, String user_name, String url_img);
	}
	
	/**
	 * Both values must be set before the dialog is shown. If slidePageFragment is null, a selection throws a
	 * NullPointerException. The list is kept by reference.
	 */
	public void setArgumentsList(ArrayList<Friends_entity> _arrFriend, CardCreateSlidePageFragment _slidePageFragment){
		arrFriend = _arrFriend;
		slidePageFragment	= _slidePageFragment;
	}
	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		// The activity is not required to implement any interface, because selections go to
		// slidePageFragment.
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		if(mActivity !=null){
			mActivity = null;
		}
		super.onDetach();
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

	/** after dialog finish the task parse to Fragment 
	 *  to execute the code **/
	FriendsAdapter.FriendListener friend_listener = new FriendsAdapter.FriendListener() {

		@Override
		public void onSelect(int pos, String action) {
			// Only the "content" action selects a friend, and pos indexes the filtered list, not
			// arrFriend.
			if(action.equalsIgnoreCase("content")){					
				user_id = tempArrFriend.get(pos).getUser_id();
				user_name = tempArrFriend.get(pos).getUser_name();
				url_img = tempArrFriend.get(pos).getPhoto_thumnail();
				slidePageFragment.onTagTo(user_id, user_name, url_img);
				getDialog().dismiss();
			}
			
		}
	};
}
