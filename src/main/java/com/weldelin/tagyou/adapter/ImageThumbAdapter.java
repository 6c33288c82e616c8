/*
 * Fills a grid of square profile thumbnails for a list of users and reports taps as "profil"
 * events. The two constructors take either a GridviewlistenerYes or a GridviewlistenerNo and set
 * only that one listener, along with a type string that the click handler in getView later uses to
 * pick which listener to call. Each bind loads the user's thumbnail through the application's
 * shared image loader, and setData and getData swap and expose the held list.
 */
package com.weldelin.tagyou.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weldelin.tagyou.AppXAplication;
import com.weldelin.tagyou.CardDetailActivity;
import com.weldelin.tagyou.R;
import com.weldelin.tagyou.entity.User_entity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class ImageThumbAdapter extends BaseAdapter {
	public static class ViewHolder {
		public SquareImageView photo;
	}

	private LayoutInflater inflater = null;
	private Activity activity;
	ArrayList<User_entity> mList;
	private DisplayImageOptions options;
	private AppXAplication xApp;
	/**
	 * Compared case-insensitively with "YES" and "NO" on each tap; a value that is neither makes
	 * taps do nothing.
	 */
	private String type = "";
	private GridviewlistenerYes listenerYes;
	private GridviewlistenerNo listenerNo;

	public ImageThumbAdapter(CardDetailActivity card_detail_act,
			ArrayList<User_entity> imgList, GridviewlistenerNo listener,
			String type) {
		activity = card_detail_act;
		mList = imgList;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.xApp = (AppXAplication) activity.getApplicationContext();
		this.listenerNo = listener;
		// The type given with this constructor should be "NO" in any case for taps to reach this
		// listener, because listenerYes stays unset here.
		this.type = type;
	}

	public ImageThumbAdapter(CardDetailActivity card_detail_act,
			ArrayList<User_entity> imgList, GridviewlistenerYes listener,
			String type) {
		activity = card_detail_act;
		mList = imgList;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.xApp = (AppXAplication) activity.getApplicationContext();
		this.listenerYes = listener;
		this.type = type;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		View vi = view;
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();

			vi = inflater.inflate(R.layout.item_list_thumbnail, null);
			holder.photo = (SquareImageView) vi.findViewById(R.id.imgView);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// ============ SETING LOADER ===============
		options = xApp.option();
		xApp.imgLoader.displayImage(
				mList.get(pos).getUser_photo_profile_thumbnail(), holder.photo,
				options);
		holder.photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: built with the Yes constructor and type "yes", a tap on row 3 calls
				// listenerYes.onSelect(3, "profil").
				if (type.equalsIgnoreCase("YES")) {
					listenerYes.onSelect(pos, "profil");
				} else {
					if (type.equalsIgnoreCase("NO")) {
						listenerNo.onSelect(pos, "profil");
					}
				}
			}
		});
		return vi;
	}

	public interface GridviewlistenerYes {
		public void onSelect(int index, String action);

	}

	public interface GridviewlistenerNo {
		public void onSelect(int index, String action);

	}

	public ArrayList<User_entity> getData() {
		return mList;
	}

	public void setData(ArrayList<User_entity> list_) {
		mList = list_;
		notifyDataSetChanged();
	}

}
