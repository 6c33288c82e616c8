/*
 * A dialog with no title whose whole content is an animated DotsProgressBar.
 */
package com.weldelin.tagyou;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.weldelin.tagyou.helper.DotsProgressBar;

/**
 * The untitled progress dialog the pages show while a request is being sent: only the loading
 * dots.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		// The title feature has to be requested before setContentView, or the window refuses the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new DotsProgressBar(context, null));
	}
}
