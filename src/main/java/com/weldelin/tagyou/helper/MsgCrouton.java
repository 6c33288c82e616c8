/*
 * Shows short in-app messages at the bottom of an Activity using AppMsg, choosing a preset style
 * from an int type code.
 */
package com.weldelin.tagyou.helper;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.devspark.appmsg.AppMsg;
import com.weldelin.tagyou.R;

public class MsgCrouton{
	/**
	 * INFO, CONFIRM and ALERT are 0, 1 and 2; any other value, CUSTOM (3) included, takes the
	 * custom style branch.
	 */
	public static int INFO = 0;
	public static int CONFIRM = INFO +1;
	public static int ALERT = CONFIRM +1;
	public static int CUSTOM = ALERT +1;
	
	static int BOTTOM = Gravity.BOTTOM;
	
	static int DURATION = 2000;
	
	private Activity act;
	private AppMsg appMsg = null;

	private AppMsg.Style style;
	
	public MsgCrouton(Activity act){
    	this.act = act;
    }
	
	/* options pre-defined for the app
 *  STYLE_ALERT
 *  STYLE_CONFIRM
 *  STYLE_INFO
 */
	public void showMsg(String msg, int type) {
		
		if (type==INFO)
		{
			style = AppMsg.STYLE_INFO;
			appMsg = AppMsg.makeText(act, msg, style);	
		}
		
		else if (type==CONFIRM)
		{
			style = AppMsg.STYLE_CONFIRM;
			appMsg = AppMsg.makeText(act, msg, style);	
		}
		
		else if (type==ALERT)
		{
			style = AppMsg.STYLE_ALERT;
			appMsg = AppMsg.makeText(act, msg, style);	
		}
		
		else
		{
		    // The custom style uses DURATION (2000) and the blue colour resource.
		    style = new AppMsg.Style(DURATION, R.color.blue);
		    appMsg = AppMsg.makeText(act, msg, style);
		}
		
		appMsg.setLayoutGravity(BOTTOM);
		appMsg.show();
	}
	
	
	public class CancelAppMsg implements View.OnClickListener {
		private final AppMsg mAppMsg;

		CancelAppMsg(AppMsg appMsg) {
			mAppMsg = appMsg;
		}

		@Override
		public void onClick(View v) {
			// Cancels only the message given to the constructor.
			mAppMsg.cancel();
		}
	}
	
	public void cancelAll(){
		AppMsg.cancelAll(act);
	}
}
