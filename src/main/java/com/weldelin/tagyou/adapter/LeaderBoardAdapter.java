/*
 * Displays leaderboard rows with rank, medium profile photo, user name, country name and card
 * count. The list is held by reference and can be replaced with setData, which asks the list view
 * to redraw; getView recycles rows through a ViewHolder tag and adds no click handling.
 */
package com.weldelin.tagyou.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldelin.tagyou.AppXAplication;
import com.weldelin.tagyou.R;
import com.weldelin.tagyou.entity.LeaderBoard_entity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class LeaderBoardAdapter extends BaseAdapter {

	public static class ViewHolder {
		public TextView number, user_name, country, card_count;
		public ImageView photo_user;
	}

	private LayoutInflater inflater = null;
	private Activity mActivity;
	private ArrayList<LeaderBoard_entity> arrLeaderboard;
	private DisplayImageOptions options;
	private AppXAplication xApp;

	/**
	 * Any Activity works, but its application context must be an AppXAplication for the cast
	 * below.
	 */
	public LeaderBoardAdapter(Activity act,
			ArrayList<LeaderBoard_entity> arrLeaderboard) {
		mActivity = act;
		this.arrLeaderboard = arrLeaderboard;
		inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.xApp = (AppXAplication) mActivity.getApplicationContext();
	}

	@Override
	public int getCount() {
		return arrLeaderboard.size();
	}

	@Override
	public Object getItem(int position) {
		return arrLeaderboard.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.item_list_leaderboard, null);
			holder.number = (TextView) vi.findViewById(R.id.tv_lboard_number);
			holder.photo_user = (ImageView) vi
					.findViewById(R.id.iv_lboard_photo_user);
			holder.user_name = (TextView) vi
					.findViewById(R.id.tv_lboard_username);
			holder.country = (TextView) vi.findViewById(R.id.tv_lboard_region);
			holder.card_count = (TextView) vi
					.findViewById(R.id.tv_lboard_card_count);

			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		// ============ SETING LOADER ===============
		options = xApp.option();
		// Every field of the row is set on each bind, so no text from the previous entry stays on
		// a recycled row.
		xApp.imgLoader.displayImage(arrLeaderboard.get(position)
				.getUser_photo_medium(), holder.photo_user, options);

		// String.valueOf keeps the int rank from being read as a string resource id by setText.
		holder.number.setText(String.valueOf(arrLeaderboard.get(position)
				.getRank()));
		holder.user_name.setText(arrLeaderboard.get(position).getUsername());
		holder.country.setText(arrLeaderboard.get(position).getCountry_name());
		// Example: a card count of 12 shows as "12 CARDS".
		holder.card_count.setText(String.valueOf(arrLeaderboard.get(position)
				.getCard_count())
				+ " CARDS");

		return vi;
	}

	/**
	 * Swaps in the new list by reference and triggers a redraw.
	 */
	public void setData(ArrayList<LeaderBoard_entity> arrLeaderboard) {
		this.arrLeaderboard = arrLeaderboard;
		notifyDataSetChanged();
	}
}
