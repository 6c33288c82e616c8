/*
 * Shows a list of question cards, each row with its question rendered from HTML plus yes and no
 * answer counts, and reports row taps to a SimpleCardListener_2. The constructor fetches a
 * LayoutInflater from the fragment's activity. getView inflates a row, or reuses a recycled one
 * through its ViewHolder tag, then fills it from arrCardList at that position. setData swaps the
 * list and asks the attached view to redraw.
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
import android.widget.LinearLayout;

import com.weldelin.tagyou.FragmentAboutMe;
import com.weldelin.tagyou.R;
import com.weldelin.tagyou.entity.Card_entity;
import com.weldelin.tagyou.helper.FontTextView;

import java.util.ArrayList;

public class SimpleCardAdapter_2 extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<Card_entity> arrCardList;
	private SimpleCardListener_2 listener;
	/**
	 * Overwritten with the current row's card on every getView call, so it only holds the card
	 * most recently bound, not a per-row value.
	 */
	private Card_entity card_entity;
	private LayoutInflater inflater = null;

	public SimpleCardAdapter_2(FragmentAboutMe fragment_about_me,
			ArrayList<Card_entity> arrCardList, SimpleCardListener_2 listener) {
		// The fragment must already have an activity when this runs, because the inflater is taken
		// from it on the next line.
		this.mActivity = fragment_about_me.getActivity();
		this.arrCardList = arrCardList;
		this.listener = listener;
		inflater = (LayoutInflater) this.mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The id is just the position, so ids change whenever the list is replaced or reordered.
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		View vi = convertView;
		final ViewHolder holder;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// views are cached in a ViewHolder stored as the row's tag; otherwise the cached holder is
		// read back.
		if (convertView == null) {
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.item_list_simple_card_2, null);
			holder.question = (FontTextView) vi
					.findViewById(R.id.simpleCard_question);
			holder.counter_yes = (FontTextView) vi
					.findViewById(R.id.simpleCard_question_yes);
			holder.counter_no = (FontTextView) vi
					.findViewById(R.id.simpleCard_question_no);
			holder.ll_content = (LinearLayout)vi.findViewById(R.id.simpleCrad_ll_content);
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		card_entity = arrCardList.get(pos);
		holder.question.setText(Html.fromHtml(card_entity.getQuestion()));
		// Lets links inside the HTML question respond to taps instead of being plain text.
		holder.question.setMovementMethod(LinkMovementMethod.getInstance());
		// The counts are shown with a trailing space, for example 5 yes answers become the text "5
		// ".
		holder.counter_yes.setText(String.valueOf(card_entity
				.getYes_answer_count()) + " ");
		holder.counter_no.setText(String.valueOf(card_entity
				.getNo_answer_count()) + " ");

		// Listeners are set again on every bind so that a recycled row reports its current
		// position, not the one it was first built for.
		holder.ll_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSelect(pos, "content");
			}
		});
		
		holder.question.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the tap only when the question has no selection, meaning both ends are
				// -1; any selection left in the text by the link movement method stops the row tap
				// from being reported.
				if(holder.question.getSelectionStart() == -1 && holder.question.getSelectionEnd() == -1){
					listener.onSelect(pos, "content");
				}					
			}
		});
		return vi;
	}

	/**
	 * Every selection from this adapter is reported with the type "content", whether the row body
	 * or the question text was tapped.
	 */
	public interface SimpleCardListener_2 {
		public void onSelect(int position, String type);
	}

	public static class ViewHolder {
		public FontTextView question, counter_yes, counter_no;
		public LinearLayout ll_content;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show up after the
	 * next redraw.
	 */
	public void setData(ArrayList<Card_entity> arrCard) {
		this.arrCardList = arrCard;
		this.notifyDataSetChanged();
	}
}
