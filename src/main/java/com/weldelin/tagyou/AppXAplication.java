/*
 * Builds the shared Universal Image Loader once when the process starts, together with the single
 * set of display options that every screen passes with its image requests. Screens reach both by
 * casting getApplication().
 */
package com.weldelin.tagyou;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Holds the one image loader the adapters and screens share, and the display options they pass to
 * it: a placeholder while a photo loads and another image when it cannot be loaded.
 */
public class AppXAplication extends Application {

	public ImageLoader imgLoader;
	private DisplayImageOptions options;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance gives the process-wide loader, and it must be initialised before any
		// displayImage call. That is why this runs in the application's onCreate, ahead of every
		// activity.
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.image_loading)
				.showImageForEmptyUri(R.drawable.image_failed)
				.showImageOnFail(R.drawable.image_failed)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}

	public DisplayImageOptions option() {
		return options;
	}
}
