package com.prilalix.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.prilalix.utils.BitmapLruCache;

public final class VolleyHelper {

    /**
     * Static field: each new VolleyHelper overwrites it, so connectivity checks use the most
     * recently given context.
     */
    private static Context mCtx;
    private static VolleyHelper sInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    Runnable runnable;
    Handler handler;

    public VolleyHelper(Context context) {
        // Initialize the VolleyApi.
        // First create request queue, image loader
        mCtx = context;
        // The queue must exist before the ImageLoader, which is built on top of it.
        mRequestQueue = getRequestQueue();

        mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache());
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Returns false and queues nothing when req is null or no network reports CONNECTED.
     */
    public <T> boolean addToRequestQueue(final Request<T> req) {
        boolean isAddedSuccess=false;
        if(req!=null) {

            // Check the Internet connection status before making the server request.
            // If there is no Internet return false
            isAddedSuccess = isInternetConnected();

            if(isAddedSuccess) {
                // Deliver a timeout error and cancel the request once
                // the 30 secs timeout has passed, unless its answer came first.

                runnable= new Runnable() {
                    @Override
                    public void run() {
                        if (mRequestQueue != null && !req.hasHadResponseDelivered()) {
                            VolleyError error = new VolleyError("Timeout");
                            req.deliverError(error);
                            req.cancel();
                        }
                    }
                };
                // Create a new Handler for the timeout callback
                handler =new Handler();
                int timeout = 30000;

                // Retry policy with a 30 secs timeout and a single retry
                RetryPolicy retryPolicy = new DefaultRetryPolicy(
                        timeout,
                        1,
                        1.0F);

                req.setRetryPolicy(retryPolicy);
                getRequestQueue().add(req);

                // Schedule the timeout callback
                handler.postDelayed(runnable, timeout);
            }
        }
        return isAddedSuccess;
    }

    public boolean isInternetConnected() {
        ConnectivityManager connectivitymanager = (ConnectivityManager) mCtx.getSystemService
                (Context.CONNECTIVITY_SERVICE);
        if (connectivitymanager != null) {
            NetworkInfo[] networkinfo = connectivitymanager.getAllNetworkInfo();
            if (networkinfo != null) {
                // Any network in the CONNECTED state counts as being online.
                for (int j = 0; j < networkinfo.length; j++) {
                    if (networkinfo[j].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    // Remove the requests from the queue.
    public void emptyQueue(final String tag) {
        if (tag != null) {
            RequestQueue.RequestFilter filter = new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    if (request.getTag().equals(tag)) {
                        VolleyError error = new VolleyError("Timeout");
                        request.deliverError(error);
                        return true;
                    }
                    return false;

                }
            };
            getRequestQueue().cancelAll(tag);
        }
        // The old queue's threads stop, and the next getRequestQueue call creates a fresh queue.
        // Only the last timeout runnable is removed; an earlier one does nothing once its request
        // was answered, and a cancelled request has no error listener left.
        getRequestQueue().stop();
        mRequestQueue = null;
        if (handler!= null) {
            handler.removeCallbacks(runnable);
        }
    }
}
