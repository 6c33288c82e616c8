/*
 * Static wrapper around one shared asynchronous HTTP client that sends GET and POST requests to
 * paths under a base API URL. Each call sets the client's timeout, builds the absolute URL and
 * passes the caller's handler wrapped by held, so replies still reach handlers that nothing else
 * references. cancel stops the requests the client tracks for a given Context.
 */
package com.weldelin.tagyou.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;

public class AppxRestClient {
    /**
     * Default base, ending in a slash; getAbsoluteUrl uses it unless the tagyou.api_url system
     * property is set.
     */
    private static final String BASE_URL = "https://api.service.example/x/api/index.php/";
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
    	// The timeout is a setting of the shared client, so it holds for every request started
    	// afterwards: 15 seconds here, until the next post sets 20.
    	client.setTimeout(15000);
        client.get(getAbsoluteUrl(url), params, held(responseHandler));
        // Logged after the request is queued; the reply arrives later through the handler.
        Log.d("URL ACCESS", getAbsoluteUrl(url) + " params : " + params.toString());
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
    	client.setTimeout(20000);
    	Log.i("APPX REST CLIENT", "POST URL : "+getAbsoluteUrl(url));
        client.post(getAbsoluteUrl(url), params, held(responseHandler));
    }
    
    public static void post(Context ctx, String url, StringEntity params, AsyncHttpResponseHandler responseHandler) {
    	client.setTimeout(20000);
    	Log.i("APPX REST CLIENT", "POST URL : "+getAbsoluteUrl(url));
        // Sends the entity as the body with a JSON content type; passing ctx ties the request to
        // that Context for cancel.
        client.post(ctx, getAbsoluteUrl(url), params,"application/json", held(responseHandler));
    }
    
    public static void post(Context ctx, String url, StringEntity params, RequestParams data, AsyncHttpResponseHandler responseHandler) {
    }

    
    /**
     * loopj 1.4.4 reaches a handler only through a weak reference once its request has ended, so
     * an anonymous handler could be collected before its reply is delivered. The runnable posted
     * after the finish message holds the handler until its messages on the main thread have run.
     */
    private static ResponseHandlerInterface held(final AsyncHttpResponseHandler h) {
        return new ResponseHandlerInterface() {
            // Every method forwards to h unchanged, except sendFinishMessage, which also posts a
            // runnable.
            public void sendResponseMessage(HttpResponse response) throws IOException { h.sendResponseMessage(response); }
            public void sendStartMessage() { h.sendStartMessage(); }
            public void sendFinishMessage() {
                h.sendFinishMessage();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    // Referencing h here keeps it reachable until this runnable has run on the
                    // main looper.
                    public void run() { Log.d("URL DONE", String.valueOf(h.getRequestURI())); }
                });
            }
            public void sendProgressMessage(int written, int total) { h.sendProgressMessage(written, total); }
            public void sendSuccessMessage(int code, Header[] headers, byte[] body) { h.sendSuccessMessage(code, headers, body); }
            public void sendFailureMessage(int code, Header[] headers, byte[] body, Throwable error) { h.sendFailureMessage(code, headers, body, error); }
            public void sendRetryMessage() { h.sendRetryMessage(); }
            public URI getRequestURI() { return h.getRequestURI(); }
            public Header[] getRequestHeaders() { return h.getRequestHeaders(); }
            public void setRequestURI(URI uri) { h.setRequestURI(uri); }
            public void setRequestHeaders(Header[] headers) { h.setRequestHeaders(headers); }
            public void setUseSynchronousMode(boolean sync) { h.setUseSynchronousMode(sync); }
        };
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        // The property is read on every call and the relative path is appended as is: with the
        // default base, "user/list" becomes the base followed by "user/list", so paths should not
        // begin with a slash.
        return System.getProperty("tagyou.api_url", BASE_URL) + relativeUrl;
    }
    
    public static void cancel (Context ctx, boolean mayInterruptIfRunning){
    	client.cancelRequests(ctx, mayInterruptIfRunning);
    }
    
}
