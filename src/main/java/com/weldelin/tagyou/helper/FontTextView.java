/*
 * Switches to the shared regular typeface as soon as the view is built.
 */
package com.weldelin.tagyou.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn in the app's typeface (Font.TYPEFACE.Regular), keeping the layout's textStyle.
 */
public class FontTextView extends TextView {

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The style already set from the layout attributes is passed on, so bold or italic text
		// keeps it; with no typeface set, the style is NORMAL.
		setTypeface(Font.TYPEFACE.Regular(context), getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle());
	}
}
