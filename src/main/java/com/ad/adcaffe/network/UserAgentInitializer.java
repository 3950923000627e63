package com.ad.adcaffe.network;

import android.content.Context;
import android.webkit.WebView;

import net.vallara.ads.common.ProcessUtils;

/**
 * Reads the WebView's user agent (on the main thread) and keeps it in AdCaffeManager and in the
 * preferences, so later starts need no WebView.
 */
class UserAgentInitializer implements Runnable {
    final AdCaffeManager manager;

    UserAgentInitializer(AdCaffeManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            Context context = manager.mContext;
            String userAgent = new WebView(context).getSettings().getUserAgentString();
            AdCaffeManager.mUserAgent = userAgent;
            context.getSharedPreferences(ProcessUtils.getProcessName(context) + "user-agent", Context.MODE_PRIVATE)
                    .edit().putString("user-agent", userAgent).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
