/*
 * Switches an activity's resource locale from a saved language name. "Indonesia", in any letter
 * case, gives Locale.ROOT, and every other name gives English. Both overloads copy the current
 * configuration, change only its locale and write it back into the activity's resources.
 */
package com.weldelin.tagyou.helper;

import android.app.Activity;
import android.content.res.Configuration;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.Locale;

public class StringHelper {

	public static String ORDER_DESC = "DESC";
	
	public static String ORDER_ASC = "ASC";
	
	public static String DEFAULT_LIMIT = "20";
	
	public static String HIGHEST = "highest";
	 
	/**
	 * A null language throws NullPointerException at equalsIgnoreCase. The "default" value that
	 * SessionManager.getLanguage returns when nothing is set selects English.
	 */
	public void cekLanguage(Activity activity, String language) {

		if (language.equalsIgnoreCase("Indonesia")) {
			Configuration c = new Configuration(activity.getResources()
					.getConfiguration());
			c.locale = Locale.ROOT;
			activity.getResources().updateConfiguration(c,
					activity.getResources().getDisplayMetrics());
		} else {
			Configuration c = new Configuration(activity.getResources()
					.getConfiguration());
			c.locale = Locale.ENGLISH;
			activity.getResources().updateConfiguration(c,
					activity.getResources().getDisplayMetrics());
		}
	}

	/**
	 * Runs the same steps as the Activity overload, for SherlockFragmentActivity callers.
	 */
	public void cekLanguage(SherlockFragmentActivity activity, String language) {

		if (language.equalsIgnoreCase("Indonesia")) {
			Configuration c = new Configuration(activity.getResources()
					.getConfiguration());
			c.locale = Locale.ROOT;
			activity.getResources().updateConfiguration(c,
					activity.getResources().getDisplayMetrics());
		} else {
			Configuration c = new Configuration(activity.getResources()
					.getConfiguration());
			c.locale = Locale.ENGLISH;
			activity.getResources().updateConfiguration(c,
					activity.getResources().getDisplayMetrics());
		}
	}
 
}
