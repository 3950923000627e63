package com.ad.adcaffe.network;

import g.Call;
import g.Callback;
import g.Response;

import i.c.a.NotNull;

import net.vallara.ads.common.AdLog;

import java.io.IOException;

class TrackCallback implements Callback {

    final AdTracker tracker;
    final String url;

    TrackCallback(AdTracker tracker, String url) {
        this.tracker = tracker;
        this.url = url;
    }

    /**
     * Called with no status check, so every reply is logged as success.
     */
    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) {
        AdLog.info(NetworkConstants.LOG_TAG, "okhttp report success,url: " + url);
    }

    /**
     * A failed URL is stored through trackDelay rather than retried here.
     */
    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        AdLog.info(NetworkConstants.LOG_TAG, "okhttp report failed,url: " + url + "; e" + e.toString());
        tracker.trackDelay(url);
    }
}
