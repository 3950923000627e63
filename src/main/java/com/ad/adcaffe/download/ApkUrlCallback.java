package com.ad.adcaffe.download;

import android.util.Log;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.network.NetworkConstants;

import g.U;
import g.h_2;
import g.i_2;

import java.io.IOException;

class ApkUrlCallback implements i_2 {
    final AdClickHandler owner;
    final Ad ad;

    ApkUrlCallback(AdClickHandler owner, Ad ad) {
        this.owner = owner;
        this.ad = ad;
    }

    @Override
    public void a(@i.c.a.d_2 h_2 call, @i.c.a.d_2 U response) {
        owner.mainHandler.post(new DownloadRunnable(this, response));
    }

    @Override
    public void a(@i.c.a.d_2 h_2 call, @i.c.a.d_2 IOException e) {
        Log.i(NetworkConstants.LOG_TAG, "GET apk URL error: "+e.toString());
    }
}
