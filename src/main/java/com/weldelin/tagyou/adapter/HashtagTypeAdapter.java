/*
 * Lists hashtag types with their names and counts and reports taps to a HastagTypeListener. The
 * caller's list is held by reference until setData swaps in another and notifies the list view;
 * getView reuses rows through a ViewHolder tag and rebinds the text and click listener for the
 * current position.
 */
package com.weldelin.tagyou.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.weldelin.tagyou.HashtagTypeActivity;
import com.weldelin.tagyou.R;
import com.weldelin.tagyou.entity.Hashtag_entity;
import com.weldelin.tagyou.helper.FontTextView;

import java.util.ArrayList;

public class HashtagTypeAdapter extends BaseAdapter {

	public static class ViewHolder {
		public FontTextView tv_type, tv_count;
		public LinearLayout ll_hashtag;
	}

	private LayoutInflater inflater = null;
	private Activity mActivity;
	private ArrayList<Hashtag_entity> arrHashtagList;
	private Hashtag_entity hashtag_entity;
	private HastagTypeListener listener;

	public HashtagTypeAdapter(HashtagTypeActivity hashtag_act,
			ArrayList<Hashtag_entity> arrHastagList, HastagTypeListener listener) {
		mActivity = hashtag_act;
		arrHashtagList = arrHastagList;
		this.listener = listener;
		inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return arrHashtagList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrHashtagList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		View vi = convertView;
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			vi = inflater.inflate(R.layout.item_list_hastagtype, null);
			holder.tv_type = (FontTextView) vi.findViewById(R.id.tvHastagType);
			holder.tv_count = (FontTextView) vi
					.findViewById(R.id.tvHastagCount);
			holder.ll_hashtag = (LinearLayout) vi.findViewById(R.id.llHastag);

			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		hashtag_entity = arrHashtagList.get(pos);
		holder.tv_type.setText(hashtag_entity.getName());
		// The count goes through String.valueOf first, since setText with a bare int would be read
		// as a string resource id.
		holder.tv_count.setText(String.valueOf(hashtag_entity.getCount()));
		// Rebinding the listener on each call keeps pos in step with a recycled row; the type
		// passed here is "content".
		holder.ll_hashtag.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onSelect(pos, "content");
			}
		});
		return vi;
	}

	public interface HastagTypeListener {
		public void onSelect(int index, String type);
	}

	/**
	 * Stores the passed list itself rather than copying its items, so later changes to that list
	 * show up on the next redraw.
	 */
	public void setData(ArrayList<Hashtag_entity> arrHashtag) {
		arrHashtagList = arrHashtag;
		notifyDataSetChanged();
	}

}
