// Stand-in for Google Analytics v3 Log: writes to the device log under the GAV3 tag.
package com.google.analytics.tracking.android;

public class Log {

	private static final String TAG = "GAV3";

	/**
	 * Only the error level exists here.
	 */
	public static void e(String msg) {
		android.util.Log.e(TAG, msg);
	}
}
