/*
 * A self-animating loading view whose only state is its paint and dot size. onMeasure sizes it to
 * fit the dots. Every onDraw picks the lit dot from the uptime clock and schedules the next redraw
 * STEP_MS later. The animation therefore runs as long as the view keeps being drawn, with no start
 * or stop call.
 */
package com.weldelin.tagyou.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: a row of dots, one lit at a time, the lit dot moving on every STEP_MS while
 * the view is drawn.
 */
public class DotsProgressBar extends View {

	private static final int COUNT = 3;
	private static final int STEP_MS = 300;
	private static final int COLOR_LIT = 0xFF1E88E5;
	private static final int COLOR_DIM = 0xFFBDBDBD;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;

	public DotsProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Four density-independent pixels, so on a density of 2 the radius is 8 px.
		radius = 4 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// dots and gaps are one diameter each
		int w = (int) Math.ceil(radius * 2 * (COUNT * 2 - 1)) + getPaddingLeft() + getPaddingRight();
		int h = (int) Math.ceil(radius * 2) + getPaddingTop() + getPaddingBottom();
		// resolveSize keeps the wanted size unless the parent's spec limits it.
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Dividing by STEP_MS counts the whole steps since boot, and the modulo picks 0, 1 or 2.
		// At an uptime of 1000 ms the step is 3, so dot 0 is lit.
		int lit = (int) (SystemClock.uptimeMillis() / STEP_MS % COUNT);
		// With an 8 px radius the row spans 80 px, so in an 80 px wide view x is 8 and the centres
		// fall at 8, 40 and 72, four radii apart.
		float x = (getWidth() - radius * 2 * (COUNT * 2 - 1)) / 2 + radius;
		for (int i = 0; i < COUNT; i++) {
			paint.setColor(i == lit ? COLOR_LIT : COLOR_DIM);
			canvas.drawCircle(x + i * radius * 4, getHeight() / 2f, radius, paint);
		}
		// Each draw asks for the next one, which keeps the dots moving.
		postInvalidateDelayed(STEP_MS);
	}
}
