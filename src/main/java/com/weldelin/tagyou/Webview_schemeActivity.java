/*
 * Opens a web page inside the app from a Base64-encoded URL, handed over as an intent extra or as
 * the first path segment of the intent's data URI. onCreate decodes the URL and sets up a WebView
 * with JavaScript enabled. Its client keeps followed links in the view and shows a dots progress
 * bar while a page loads. The URL is loaded only when its scheme is http or https; otherwise the
 * screen closes. Both the up button and the back key go to MainActivity instead of stepping back
 * through page history, and the lifecycle callbacks report the screen to analytics and app-event
 * logging.
 */
package com.weldelin.tagyou;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.AppEventsLogger;
import com.weldelin.tagyou.helper.DotsProgressBar;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class Webview_schemeActivity extends SherlockActivity{
	
	private ActionBar mActionBar;
	private String mUrl, mUrl_encode;
	private WebView web_view;
	private Uri mUri;
	private DotsProgressBar pbar_webview;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be applied before super.onCreate and setContentView, or the action bar
		// and layout are built with the manifest theme.
		setTheme(R.style.Theme_AppX);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		
		mActionBar = getSupportActionBar(); 
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("Web");
        
        web_view = (WebView) findViewById(R.id.webview_wv);
        pbar_webview = (DotsProgressBar) findViewById(R.id.webview_pbar);
        
        Bundle bundle = this.getIntent().getExtras();
        
        // the Base64-encoded URL comes either from the "data" extra or from the first path segment of the intent data;
        // without either it is empty, and the screen closes
        if (bundle != null && bundle.containsKey("data")) {
			mUrl_encode = bundle.getString("data");
			Log.e("", mUrl_encode);
		}else{
			mUri = getIntent().getData();
			// A launch with no data URI gives an empty segment list, so mUrl_encode becomes an
			// empty string instead of throwing.
			List<String> segments = mUri != null ? mUri.getPathSegments() : new ArrayList<String>();
			mUrl_encode = segments.isEmpty() ? "" : segments.get(0);
		}   
		try {
			byte[] data=Base64.decode(mUrl_encode, Base64.DEFAULT);
			mUrl	= new String(data, "UTF-8");
			Log.e("", mUrl);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			// not Base64: mUrl stays null and the screen closes below
			e.printStackTrace();
		}
        
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.setWebViewClient(new WebViewClient(){
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		// Returning false lets the WebView load every navigated link itself, so followed
        		// links stay in this screen instead of being handed to another app.
        		return false;	
        	}
        	
        	@Override
        	public void onReceivedError(WebView view, int errorCode,
        			String description, String failingUrl) {
        		super.onReceivedError(view, errorCode, description, failingUrl);
        		Toast.makeText(Webview_schemeActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
        	}
        	
        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		super.onPageStarted(view, url, favicon);
        		pbar_webview.setVisibility(View.VISIBLE);
        	}
        	
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		super.onPageFinished(view, url);
        		pbar_webview.setVisibility(View.GONE);
        	}
        	
        });
        // Only absolute http or https URLs are loaded; a null, undecodable or other-scheme value
        // finishes the activity without showing anything.
        if (isWebUrl(mUrl)) {
        	web_view.loadUrl(mUrl);
        } else {
        	finish();
        }
	}
	
	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
	
	@Override
    protected void onStart() {
		super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);	
    }
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    AppEventsLogger.activateApp(this, getResources().getString(R.string.facebook_app_id));
	}

	
	 @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	     switch (item.getItemId()){
	     	case android.R.id.home:
	    		Intent i = new Intent(this, MainActivity.class);
	            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(i);
	            finish();
	            return true;
	     	default:
	    		return super.onOptionsItemSelected(item);
	    }
	}
	 
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The back key always returns to MainActivity, clearing activities above it, rather than
	    // going back in the WebView's history; the event is still passed on to super.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	Intent i = new Intent(this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
