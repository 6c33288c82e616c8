/*
 * Replaces the height the parent offers with a very large AT_MOST limit, so the grid measures
 * itself to the full height of its rows.
 */
package com.weldelin.tagyou.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView that takes the height of all its rows instead of scrolling, so the yes/no answer grids
 * can sit inside the card detail's scrolling page.
 */
public class ImageGridViewAdapter extends GridView {

	public ImageGridViewAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
		// size it can carry; AT_MOST lets the grid grow to its content up to that size.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}
}
