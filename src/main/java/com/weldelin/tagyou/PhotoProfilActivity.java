/*
 * Loads the photo from the "url_photo" extra through the application's shared image loader and
 * options, and sets the "name" extra as the caption. The up button finishes the screen.
 */
package com.weldelin.tagyou;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * A user's photo shown large, with the name under it. Extras "name" and "url_photo".
 */
public class PhotoProfilActivity extends SherlockActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_AppX);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_profil);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		AppXAplication xApp = (AppXAplication) getApplication();
		// The stub image shows while the photo loads; a missing url counts as empty, so the
		// options' empty-uri image is shown instead.
		xApp.imgLoader.displayImage(getIntent().getStringExtra("url_photo"),
				(ImageView) findViewById(R.id.photo_iv_photo), xApp.option());
		((TextView) findViewById(R.id.photo_tv_name)).setText(getIntent().getStringExtra("name"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		// Every item is reported as handled, including ones not matched above.
		return true;
	}
}
