package com.ad.adcaffe.download;

import android.content.Context;

import com.ad.adcaffe.Model.AdMaterial;

import g.U;

class DownloadRunnable implements Runnable {
    final ApkUrlCallback owner;
    final U response;

    DownloadRunnable(ApkUrlCallback owner, U response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        Context context =  this.owner.owner.context;
        String host = response.ra().n().toString();
        AdMaterial material = this.owner.ad.ad;
        DownloadAppManager.startDownload(context, host, material.description, material.appname);
    }
}
