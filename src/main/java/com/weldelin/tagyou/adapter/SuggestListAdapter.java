/*
 * Shows a list of cards as rows holding only the HTML-rendered question, and forwards a tap on a
 * row to a DetailSuggestListener. The listener gets the tapped row's position together with
 * mPosCard, a fixed number given at construction. Rows are recycled through a ViewHolder kept in
 * each view's tag.
 */
package com.weldelin.tagyou.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.weldelin.tagyou.R;
import com.weldelin.tagyou.entity.Card_entity;
import com.weldelin.tagyou.helper.FontTextView;

import java.util.ArrayList;

public class SuggestListAdapter extends BaseAdapter 
{
	/**
	 * Fixed at construction and sent back unchanged with every selection, so one listener can tell
	 * which outer card this list belongs to.
	 */
	private int mPosCard;
	/**
	 * The empty list set here is always replaced by the constructor's argument; the adapter keeps
	 * that reference without copying it.
	 */
	private ArrayList<Card_entity> arrCard_entities = new ArrayList<Card_entity>();
	private LayoutInflater inflater = null;
	private DetailSuggestListener listener;
	
	public SuggestListAdapter(ArrayList<Card_entity> arrCard_entities, Activity activity, int mPosCard, DetailSuggestListener listener)
	{
		this.arrCard_entities = arrCard_entities;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
		this.mPosCard = mPosCard;
	}

	@Override
	public int getCount() 
	{
		return arrCard_entities.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return arrCard_entities.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent)
	{
		View vi = view;
		
		final ViewHolder holder;
		
		// With no recycled view, a row is inflated and its question and container views are cached
		// in a new ViewHolder; otherwise that holder is read from the tag.
		if (view == null)
		{
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.item_list_suggest, null);
			holder.question = (FontTextView)vi.findViewById(R.id.suggest_tv_question);
			holder.ll_content = (LinearLayout)vi.findViewById(R.id.suggest_ll_content);
			
			vi.setTag(holder);
		}
		else
			holder = (ViewHolder)vi.getTag();

		// The question text is parsed as HTML, so markup such as bold tags is rendered rather than
		// shown.
		holder.question.setText(Html.fromHtml(arrCard_entities.get(pos).getQuestion()));
		
		// Set on each bind so a reused row reports its current position.
		holder.ll_content.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onSelect(pos, mPosCard);
			}
		});
		return vi;
	}
	
	public interface DetailSuggestListener
	{
		public void onSelect(int pos, int posCard);
	}
	
	public static class ViewHolder
	{
		public FontTextView question;
		public LinearLayout ll_content;
	}
}
