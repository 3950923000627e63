/*
 * OkHttp callback for the ctaurl request made by AdClickHandler. On any response, whatever its
 * HTTP status, it posts a DownloadRunnable to the owner's main-thread Handler. On a network
 * failure it only logs.
 */
package com.ad.adcaffe.download;

import android.util.Log;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.network.NetworkConstants;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ApkUrlCallback implements Callback {
    final AdClickHandler owner;
    final Ad ad;

    ApkUrlCallback(AdClickHandler owner, Ad ad) {
        this.owner = owner;
        this.ad = ad;
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) {
        owner.mainHandler.post(new DownloadRunnable(this, response));
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException e) {
        Log.i(NetworkConstants.LOG_TAG, "GET apk URL error: "+e.toString());
    }
}
