/*
 * Supplies rows for a friends list: each row shows the friend's name, a thumbnail loaded through
 * the application's shared image loader, and an icon chosen by the friend's join status. The three
 * constructors differ only in which screen supplies the activity, from which they take the
 * inflater and application; the caller's list is kept by reference. getView recycles rows through
 * a ViewHolder stored as the view's tag, and a tap on a row's content area reports that row's
 * position to the FriendListener with the type "content".
 */
package com.weldelin.tagyou.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldelin.tagyou.AppXAplication;
import com.weldelin.tagyou.DialogSelectFriend;
import com.weldelin.tagyou.DialogSelectFriendSlide;
import com.weldelin.tagyou.FragmentFriends;
import com.weldelin.tagyou.R;
import com.weldelin.tagyou.entity.Friends_entity;
import com.weldelin.tagyou.helper.FontTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class FriendsAdapter extends BaseAdapter {

	public static class ViewHolder {
		public ImageView photo_user, logo_cube;
		public FontTextView name_user;
		public LinearLayout ll_content;
	}

	private LayoutInflater inflater = null;
	private Activity mActivity;
	private ArrayList<Friends_entity> arrFriendList;
	private Friends_entity friend_entity;
	private DisplayImageOptions options;
	private AppXAplication xApp;
	private FriendListener listener;

	// constructor
	public FriendsAdapter(FragmentFriends fragment_friend,
			ArrayList<Friends_entity> arr_friend_list, FriendListener listener) {
		// getActivity() is read here, so the fragment must already be attached; the inflater and
		// the application cast below both come from this activity.
		mActivity = fragment_friend.getActivity();
		this.arrFriendList = arr_friend_list;
		inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.xApp = (AppXAplication) mActivity.getApplicationContext();
		this.listener = listener;
	}

	// constructor
	public FriendsAdapter(DialogSelectFriend fragment_friend,
			ArrayList<Friends_entity> arr_friend_list, FriendListener listener) {
		mActivity = fragment_friend.getActivity();
		this.arrFriendList = arr_friend_list;
		inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.xApp = (AppXAplication) mActivity.getApplicationContext();
		this.listener = listener;
	}

	// constructor
	public FriendsAdapter(DialogSelectFriendSlide fragment_friend,
			ArrayList<Friends_entity> arr_friend_list, FriendListener listener) {
		mActivity = fragment_friend.getActivity();
		this.arrFriendList = arr_friend_list;
		inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.xApp = (AppXAplication) mActivity.getApplicationContext();
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return arrFriendList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrFriendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift whenever the list is replaced or reordered.
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		View vi = convertView;
		final ViewHolder holder;
		// With no recycled row, inflate one and cache its child views in a ViewHolder tag so later
		// reuse skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();

			vi = inflater.inflate(R.layout.item_list_friend, null);
			holder.photo_user = (ImageView) vi
					.findViewById(R.id.friendList_iv_photo);
			holder.name_user = (FontTextView) vi
					.findViewById(R.id.friendList_tv_name);
			holder.logo_cube = (ImageView) vi
					.findViewById(R.id.friendList_iv_cube);
			holder.ll_content = (LinearLayout) vi
					.findViewById(R.id.llContentFriend);

			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		friend_entity = arrFriendList.get(pos);
		holder.name_user.setText(friend_entity.getUser_name());

		// ============ SETING LOADER ===============
		options = xApp.option();
		xApp.imgLoader.displayImage(friend_entity.getPhoto_thumnail(),
				holder.photo_user, options);

		// Both branches set the icon because a recycled row still holds the previous friend's
		// icon; the test ignores case, so "y" also counts as joined, and any other value, an empty
		// string included, shows the not-joined icon.
		if (friend_entity.getJoin_status().equalsIgnoreCase("Y"))
			holder.logo_cube.setImageResource(R.drawable.friends_user_join_true);
		else
			holder.logo_cube
					.setImageResource(R.drawable.friends_user_join_false);

		// A fresh listener is attached on each bind so the captured pos matches the friend now
		// shown in a recycled row.
		holder.ll_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onSelect(pos, "content");
			}
		});

		return vi;
	}

	public interface FriendListener {
		public void onSelect(int nPos, String type);
	}
}
