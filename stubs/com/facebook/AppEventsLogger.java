// Stand-in for Facebook's AppEventsLogger: app activation is only logged, nothing is sent.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

	public static void activateApp(Context context, String applicationId) {
		Log.i("AppEventsLogger", "activateApp " + context.getPackageName() + " app id " + applicationId);
	}
}
