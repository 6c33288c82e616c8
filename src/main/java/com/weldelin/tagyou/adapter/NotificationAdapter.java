/*
 * Shows notifications with the sender's photo, the message, a relative time label and a marker for
 * unread items. getView binds each row and calls setdate to turn the entry's time string into text
 * such as "5 minutes ago", measuring ages against the today Calendar captured when the adapter was
 * created rather than at drawing time. setData swaps in a new list and redraws.
 */
package com.weldelin.tagyou.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weldelin.tagyou.AppXAplication;
import com.weldelin.tagyou.R;
import com.weldelin.tagyou.entity.Notification_entity;
import com.weldelin.tagyou.helper.FontTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class NotificationAdapter extends BaseAdapter {

	public static class ViewHolder {
		public FontTextView message_notif, time_notif;
		public ImageView photo_user, iv_new_notif;
	}

	private LayoutInflater inflater = null;
	private Activity mActivity;
	private List<Notification_entity> arrNotif;
	private DisplayImageOptions options;
	private AppXAplication xApp;
	/**
	 * Set once at construction and not updated afterwards, so every label's age is relative to
	 * that moment.
	 */
	private Calendar today;

	public NotificationAdapter(Activity act, List<Notification_entity> arrNotif) {
		mActivity = act;
		this.arrNotif = arrNotif;
		inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.xApp = (AppXAplication) mActivity.getApplicationContext();
		today = Calendar.getInstance();
	}

	@Override
	public int getCount() {
		return arrNotif.size();
	}

	@Override
	public Object getItem(int position) {
		return arrNotif.get(position);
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
			vi = inflater.inflate(R.layout.item_list_notif, null);
			holder.photo_user = (ImageView) vi
					.findViewById(R.id.notif_iv_photo_user);
			holder.message_notif = (FontTextView) vi
					.findViewById(R.id.notif_tv_message_notif);
			holder.time_notif = (FontTextView) vi
					.findViewById(R.id.notif_tv_time);
			holder.iv_new_notif = (ImageView) vi
					.findViewById(R.id.notif_iv_new);

			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		// ============ SETING LOADER ===============
		options = xApp.option();
		xApp.imgLoader.displayImage(arrNotif.get(position).getPhoto_url(),
				holder.photo_user, options);

		holder.message_notif.setText(arrNotif.get(position).getMessage());
		holder.time_notif.setText(setdate(arrNotif.get(position).getTime()));

		// Visibility is set in both branches because a recycled row may still show or hide the
		// marker of its previous item.
		if (arrNotif.get(position).isRead())
			holder.iv_new_notif.setVisibility(View.GONE);
		else
			holder.iv_new_notif.setVisibility(View.VISIBLE);

		return vi;
	}

	public void setData(ArrayList<Notification_entity> arrNotif) {
		this.arrNotif = arrNotif;
		notifyDataSetChanged();
	}

	public String setdate(String recived) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.US);
		try {
			// The string must match yyyy-MM-dd HH:mm:ss; if parsing fails, cal keeps the current
			// time, which is not earlier than today, so the difference is zero or negative and the
			// label becomes "Just now".
			cal.setTime(sdf.parse(recived));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String mDate = "";
		// Integer division truncates: 30 seconds gives "Just now", 45 minutes gives "45 minutes
		// ago", 119 minutes passes the minute test and gives "1 hours ago", and 24 hours or more
		// falls through to the month name and day in the default locale.
		long diff = today.getTimeInMillis() - cal.getTimeInMillis();
		if ((diff / (60 * 1000)) < 1)
			mDate = "Just now";
		else if ((diff / (60 * 1000)) < 60)
			mDate = String.valueOf(diff / (60 * 1000)) + " minutes ago";
		else if ((diff / (60 * 60 * 1000)) < 24)
			mDate = String.valueOf(diff / (60 * 60 * 1000)) + " hours ago";
		else
			mDate = cal.getDisplayName(Calendar.MONTH, Calendar.LONG,
					Locale.getDefault()) + " " + cal.get(Calendar.DAY_OF_MONTH);

		return mDate;
	}
}
