/*
 * OkHttp callback attached to every tracking request. Any HTTP response, whatever its status, is
 * only logged and closed. Only an IOException hands the URL to trackDelay for storage.
 */
package com.ad.adcaffe.network;

import net.vallara.ads.common.AdLog;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class TrackCallback implements Callback {

    final AdTracker tracker;
    final String url;

    TrackCallback(AdTracker tracker, String url) {
        this.tracker = tracker;
        this.url = url;
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) {
        AdLog.info(NetworkConstants.LOG_TAG, "okhttp report success,url: " + url);
        // Closing releases the response body and its connection back to OkHttp.
        response.close();
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        AdLog.info(NetworkConstants.LOG_TAG, "okhttp report failed,url: " + url + "; e" + e.toString());
        tracker.trackDelay(url);
    }
}
