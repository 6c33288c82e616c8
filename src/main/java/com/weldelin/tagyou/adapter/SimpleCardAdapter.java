/*
 * Lists question cards, each showing the creator's photo or an anonymous icon, the tagged user's
 * name, the question rendered from HTML with clickable links, and the answer count. The three
 * constructors differ only in where the activity comes from: two take it from a fragment, one
 * takes an Activity directly. getView recycles rows through a ViewHolder tag and reports taps on
 * the content area or on the question text to the SimpleCardListener as "content"; setData
 * replaces the list and redraws.
 */
package com.weldelin.tagyou.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldelin.tagyou.AppXAplication;
import com.weldelin.tagyou.FragmentAboutMe;
import com.weldelin.tagyou.FragmentMyCard;
import com.weldelin.tagyou.R;
import com.weldelin.tagyou.entity.Card_entity;
import com.weldelin.tagyou.helper.FontTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class SimpleCardAdapter extends BaseAdapter {

	public static class ViewHolder {
		public FontTextView name_user_tag, question, counter;
		public ImageView photo_user;
		public LinearLayout ll_content;
	}

	private LayoutInflater inflater = null;
	private Activity mActivity;
	private ArrayList<Card_entity> arrCardList;
	private Card_entity card_entity;
	private SimpleCardListener listener;
	private DisplayImageOptions options;
	private AppXAplication xApp;

	// constructor
	public SimpleCardAdapter(FragmentMyCard fragment_my_card,
			ArrayList<Card_entity> arrCardList, SimpleCardListener listener) {
		// The fragment must be attached when the adapter is built, since getActivity() supplies
		// the inflater and application.
		mActivity = fragment_my_card.getActivity();
		this.arrCardList = arrCardList;
		this.listener = listener;
		inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.xApp = (AppXAplication) mActivity.getApplicationContext();
	}

	// constructor
	public SimpleCardAdapter(FragmentAboutMe fragment_about_me,
			ArrayList<Card_entity> arrCardList, SimpleCardListener listener) {
		mActivity = fragment_about_me.getActivity();
		this.arrCardList = arrCardList;
		this.listener = listener;
		inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.xApp = (AppXAplication) mActivity.getApplicationContext();
	}

	// constructor
	public SimpleCardAdapter(Activity hastag_act,
			ArrayList<Card_entity> arrCardList, SimpleCardListener listener) {
		mActivity = hastag_act;
		this.arrCardList = arrCardList;
		this.listener = listener;
		inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.xApp = (AppXAplication) mActivity.getApplicationContext();
	}

	@Override
	public int getCount() {
		return arrCardList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrCardList.get(position);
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

			vi = inflater.inflate(R.layout.item_list_simple_card, null);
			holder.photo_user = (ImageView) vi
					.findViewById(R.id.myCard_iv_photo);
			holder.name_user_tag = (FontTextView) vi
					.findViewById(R.id.myCard_tv_nameTag);
			holder.question = (FontTextView) vi
					.findViewById(R.id.myCard_question);
			holder.counter = (FontTextView) vi.findViewById(R.id.myCard_tv_count);
			holder.ll_content = (LinearLayout) vi.findViewById(R.id.simpleCard_llContent);

			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		card_entity = arrCardList.get(pos);
		
		// ============ SETING LOADER ===============
		options = xApp.option();
		
	// An empty creator name marks an anonymous card, which gets the built-in icon instead of a
	// loaded photo; both branches set the image so a recycled row gets a new picture either way.
	if(card_entity.getCreate_by_name().length()!=0){
	xApp.imgLoader.displayImage(card_entity.getCreate_by_photo_medium(), holder.photo_user, options);
	}else holder.photo_user.setImageResource(R.drawable.icon_anonym);		
		
		// Only the first tagged user is shown, so each card needs at least one entry in
		// getCard_tag_to() or get(0) throws.
		holder.name_user_tag.setText(" " + card_entity.getCard_tag_to().get(0).getUser_name());
		holder.question.setText(Html.fromHtml(card_entity.getQuestion()));
		// LinkMovementMethod makes the links parsed from the HTML tappable inside the question
		// text.
		holder.question.setMovementMethod(LinkMovementMethod.getInstance());
		// String.valueOf keeps setText from treating the int as a resource id; the trailing space
		// pads the number.
		holder.counter.setText(String.valueOf(card_entity.getAnswer_count())+" ");
		holder.ll_content.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onSelect(pos, "content");
			}
		});
		// Taps on the question text are handled here as well as on ll_content, so the card opens
		// from either area.
		holder.question.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// only a tap that is not on a selected link opens the card
				if (holder.question.getSelectionStart() == -1 && holder.question.getSelectionEnd() == -1)
					listener.onSelect(pos, "content");
			}
			
		});
		return vi;
	}

	public interface SimpleCardListener {
		public void onSelect(int nPos, String type);
	}
	
	public void setData(ArrayList<Card_entity> arrCard) {
		arrCardList = arrCard;
		notifyDataSetChanged();
	}

}
