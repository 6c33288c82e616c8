/*
 * Creates the regular typeface from assets once and hands the same instance to every caller.
 */
package com.weldelin.tagyou.helper;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's typeface, read once from assets/fonts/Regular.ttf.
 */
public class Font {

	public static class TYPEFACE {
		private static Typeface regular;

		public static Typeface Regular(Context context) {
			// Only the first caller's context is used; later calls get the cached typeface.
			if (regular == null)
				regular = Typeface.createFromAsset(context.getAssets(), "fonts/Regular.ttf");
			return regular;
		}
	}
}
