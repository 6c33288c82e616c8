/*
 * A pass-through screen with no layout: it logs its "from" extra, starts MainActivity over any
 * instance already running, and finishes so that it never stays in the back stack.
 */
package com.weldelin.tagyou;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Reached with "from" = "splash" once a topic card is made from a "random" notification. It opens
 * the timeline, whose first page then holds that card, and finishes.
 */
public class StartAnsweringCardActivity extends SherlockActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is only logged; every caller is sent on to MainActivity in the same way.
		Log.i("Start Answering Act", "from : " + getIntent().getStringExtra("from"));
		Intent main = new Intent(this, MainActivity.class);
		// CLEAR_TOP replaces a running MainActivity, so its timeline loads again from page 1.
		main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(main);
		finish();
	}
}
