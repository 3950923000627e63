package com.ad.adcaffe.network;

import android.util.Log;

import com.android.volley.Response;

import java.util.Map;

/**
 * A stored tracker that was sent again: it is taken off the store.
 */
class DelayTrackListener implements Response.Listener<String> {
    final AdCaffeManager manager;
    final Map.Entry<String, String> entry;

    DelayTrackListener(AdCaffeManager manager, Map.Entry<String, String> entry) {
        this.manager = manager;
        this.entry = entry;
    }

    @Override
    public void onResponse(String response) {
        Log.i(NetworkConstants.LOG_TAG, "delayed track sent: " + entry.getValue());
        TrackPrefs.getInstance(manager.mContext).remove(entry.getKey());
    }
}
