package com.ad.adcaffe.network;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A stored tracker that failed again stays stored for the next init.
 */
class DelayTrackErrorListener implements Response.ErrorListener {
    final AdCaffeManager manager;

    DelayTrackErrorListener(AdCaffeManager manager) {
        this.manager = manager;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.i(NetworkConstants.LOG_TAG, "delayed track failed: " + error);
    }
}
