/*
 * Runs on the main thread after the ctaurl response and starts a download of the response's
 * request URL, using the ad's description and app name for the download notification.
 */
package com.ad.adcaffe.download;

import android.content.Context;

import com.ad.adcaffe.Model.AdMaterial;

import okhttp3.Response;

class DownloadRunnable implements Runnable {
    final ApkUrlCallback owner;
    final Response response;

    DownloadRunnable(ApkUrlCallback owner, Response response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        Context context =  this.owner.owner.context;
        // Holds the full request URL of the response, not only a host; the response body is never
        // read.
        String host = response.request().url().toString();
        AdMaterial material = this.owner.ad.ad;
        DownloadAppManager.startDownload(context, host, material.description, material.appname);
    }
}
