package com.zenbevex.charades.webservice;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the app. Every screen queues its web service requests
 * here.
 */
public class WSManager {

    private static WSManager sInstance;
    private final RequestQueue mRequestQueue;

    private WSManager(Context context) {
        // Built on the application context, so the queue does not keep an activity alive.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized WSManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WSManager(context);
        }
        return sInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
