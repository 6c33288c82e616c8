/*
 * Shows a list of comments, each with the commenter's photo, the message and a relative time
 * label. getView recycles rows through a ViewHolder and formats times with dateConver against the
 * today snapshot. That snapshot is taken at construction and taken again in setData. A tap on the
 * photo is reported through CommentListener with the row position and "comment_user".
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
import com.weldelin.tagyou.entity.Comment_entity;
import com.weldelin.tagyou.helper.FontTextView;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CommentAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private ArrayList<Comment_entity> arrComment;
	private Activity mActivity;
	private Comment_entity comm_ent;
	private DisplayImageOptions options;
	private CommentListener listener;
	private AppXAplication xApp;
	/**
	 * Reference moment for every time label; it is not refreshed per row, so labels stay fixed
	 * until setData runs.
	 */
	private Calendar today;

	public CommentAdapter(Activity act, ArrayList<Comment_entity> arr_comm,
			CommentListener listener) {

		mActivity = act;
		arrComment = arr_comm;
		inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.xApp = (AppXAplication) mActivity.getApplicationContext();

		this.today = Calendar.getInstance();

		this.listener = listener;

	}

	@Override
	public int getCount() {
		return arrComment.size();
	}

	@Override
	public Object getItem(int position) {
		return arrComment.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View vi = convertView;

		if (convertView == null) {
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.item_list_comment, null);

			holder.photo_user = (ImageView) vi
					.findViewById(R.id.comment_iv_photo_user);
			holder.message_comment = (FontTextView) vi
					.findViewById(R.id.comment_tv_message_notif);
			holder.time_comment = (FontTextView) vi
					.findViewById(R.id.comment_tv_time);
			// Looks up the same id as photo_user, so both fields hold the same view and the click
			// handler ends up on the photo.
			holder.iv_comment_user = (RoundedImageView) vi
					.findViewById(R.id.comment_iv_photo_user);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		options = xApp.option();

		comm_ent = arrComment.get(position);

		xApp.imgLoader.displayImage(comm_ent.getComment_user()
				.getUser_photo_profile_medium(), holder.photo_user, options);
		holder.message_comment.setText(comm_ent.getComment_message());

		holder.time_comment.setText(dateConver(comm_ent.getComment_time()));

		// Replaced on every bind so a recycled row reports its current position.
		holder.iv_comment_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSelect(position, "comment_user");
			}
		});

		return vi;
	}

	public static class ViewHolder {
		public ImageView photo_user;
		public FontTextView message_comment;
		public FontTextView time_comment;
		public RoundedImageView iv_comment_user;
	}

	/**
	 * Swaps in the new list and resets today before redrawing, so labels are measured from the
	 * moment of the refresh.
	 */
	public void setData(ArrayList<Comment_entity> arrCom) {
		arrComment = arrCom;
		today = Calendar.getInstance();
		notifyDataSetChanged();
	}

	// Turns a server timestamp into a relative time label
	private String dateConver(String date) {
		// The text is read as CST time. If parsing fails, cal keeps the current time, which is
		// later than today, so diff is negative and the label becomes "Just now".
		Calendar cal = Calendar.getInstance();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		df.setTimeZone(TimeZone.getTimeZone("CST"));
		try {
			Date timestamp = df.parse(date);
			df.setTimeZone(TimeZone.getDefault());
			cal.setTime(df.parse(df.format(timestamp)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Thresholds use whole minutes and hours. For example, 90,000 ms gives "1 minutes ago",
		// and 10,800,000 ms is 180 minutes, so the hour branch gives "3 hours ago". Anything from
		// 24 hours on shows the full month name and the day of month.
		long diff = today.getTimeInMillis() - cal.getTimeInMillis();
		String mDate;
		if ((diff / (60 * 1000)) < 1)
			mDate = "Just now";
		else if ((diff / (60 * 1000)) < 60)
			mDate = String.valueOf(diff / (60 * 1000)) + " minutes ago";
		else if ((diff / (60 * 60 * 1000)) < 24)
			mDate = String.valueOf(diff / (60 * 60 * 1000)) + " hours ago";
		else
			mDate = cal.getDisplayName(Calendar.MONTH, Calendar.LONG,
					Locale.getDefault())
					+ " "
					+ cal.get(Calendar.DATE);

		return mDate;
	}

	public interface CommentListener {
		public void onSelect(int pos, String action);
	}

}
