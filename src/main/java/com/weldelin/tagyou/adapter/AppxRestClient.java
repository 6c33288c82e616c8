package com.weldelin.tagyou.adapter;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.entity.StringEntity;

public class AppxRestClient {
    private static final String BASE_URL = "http://api.service.example/x/api/index.php/";
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
    	client.setTimeout(15000);
        client.get(getAbsoluteUrl(url), params, responseHandler);
        Log.d("URL ACCESS", getAbsoluteUrl(url) + " params : " + params.toString());
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
    	client.setTimeout(20000);
    	Log.i("APPX REST CLIENT", "POST URL : "+getAbsoluteUrl(url));
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }
    
    public static void post(Context ctx, String url, StringEntity params, AsyncHttpResponseHandler responseHandler) {
    	client.setTimeout(20000);
    	Log.i("APPX REST CLIENT", "POST URL : "+getAbsoluteUrl(url));
        client.post(ctx, getAbsoluteUrl(url), params,"application/json", responseHandler);
    }
    
    public static void post(Context ctx, String url, StringEntity params, RequestParams data, AsyncHttpResponseHandler responseHandler) {
    }

    
    private static String getAbsoluteUrl(String relativeUrl) {
        return System.getProperty("tagyou.api_url", BASE_URL) + relativeUrl;
    }
    
    public static void cancel (Context ctx, boolean iscancel){
    	client.cancelRequests(ctx, iscancel);
    }
    
}
