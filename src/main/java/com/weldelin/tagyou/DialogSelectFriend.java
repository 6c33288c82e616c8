/*
 * Shows an untitled dialog that lists friends with a search box that filters them by name, and
 * reports the picked friend to the host activity. The full list comes from setArgumentsList before
 * the view is built. onCreateView copies that list into a second list, which the adapter displays,
 * and each keystroke rebuilds the second list from the full one. A "content" tap reads the row
 * from the filtered list, passes its id, name and thumbnail to the activity cast in onAttach, and
 * then dismisses the dialog.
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

public class DialogSelectFriend extends DialogFragment {

	private String TAG = "Dialog Select Friend";
	private OnTagToListener mListener;
	
	private EditText et_search;
	private ViewGroup headerListFriend;
	private FontTextView tv_head_friends_total;
	
	private FriendsAdapter friendAdapter;
	private Activity mActivity;
	/**
	 * arrFriend is the unfiltered source. tempArrFriend is the object handed to the adapter, so
	 * the code clears and refills it in place and never reassigns it, then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<Friends_entity> arrFriend = new ArrayList<Friends_entity>();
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
				// A name is kept when the raw typed length is not longer than the name and the
				// lowercased name contains the lowercased, trimmed text. Empty text matches every
				// name. Typing " jo" (3 chars) skips the name "Jo" (2 chars) even though it
				// contains "jo".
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
				// The header count follows the filter: with 12 friends, typing "ann" that matches
				// 2 names shows 2.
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

		// The count starts hidden, and setData below fills it in and makes it visible again.
		tv_head_friends_total.setVisibility(View.GONE);		
		// The header is added before setAdapter because older Android versions reject
		// addHeaderView after the adapter is set.
		list.addHeaderView(headerListFriend);
		friendAdapter = new FriendsAdapter(this, tempArrFriend, friend_listener);
		list.setAdapter(friendAdapter);
		
		// requestFeature is accepted only before the dialog's content view is set, which has not
		// happened yet inside onCreateView.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Neither an outside touch nor the back key closes the dialog, so selecting a friend is
		// the only way out in this code.
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(false);
		// This depends on mActivity, which onAttach set before onCreateView runs, and on
		// setArgumentsList having been called already; otherwise the list is empty.
		setData(arrFriend);
		
		return view;
	}

	private void setData(final ArrayList<Friends_entity> arr_friend) {
		tv_head_friends_total.setText(String.valueOf(arr_friend.size()));
		tv_head_friends_total.setVisibility(View.VISIBLE);
		// Because onCreateView already runs on the UI thread, runOnUiThread executes this refill
		// immediately instead of posting it.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				tempArrFriend.clear();
				tempArrFriend.addAll(arr_friend);
				friendAdapter.notifyDataSetChanged();
			}
		});
	}
	/** implemented by the host Activity to receive the selected friend's
	 * id, name and photo url **/
	public interface OnTagToListener{		
		public void onTagTo(String user_id, String user_name, String url_img);
	}
	
	/**
	 * The caller's list is kept by reference and is not saved in the fragment's arguments.
	 */
	public void setArgumentsList(ArrayList<Friends_entity> _arrFriend){
		arrFriend = _arrFriend;
	}
	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		try {			
			// The host activity must implement OnTagToListener; if it does not, attaching fails
			// with a message naming the activity.
			mListener = (OnTagToListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()+" must implement OnTagToListener");
		}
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

	/** passes the selected friend to the listener 
	 *  and closes the dialog **/
	FriendsAdapter.FriendListener friend_listener = new FriendsAdapter.FriendListener() {

		@Override
		public void onSelect(int pos, String action) {
			// Actions other than "content" are ignored, and pos is used directly as an index into
			// the filtered list.
			if(action.equalsIgnoreCase("content")){					
				user_id = tempArrFriend.get(pos).getUser_id();
				user_name = tempArrFriend.get(pos).getUser_name();
				url_img = tempArrFriend.get(pos).getPhoto_thumnail();
				mListener.onTagTo(user_id, user_name, url_img);
				getDialog().dismiss();
			}
			
		}
	};
}
