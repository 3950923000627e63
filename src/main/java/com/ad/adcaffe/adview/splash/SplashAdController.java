/*
 * Puts a SplashAd that already holds its ad into a container the caller gives. showAd reads the
 * ad, views, tracker, listener and timer from the splash passed to it, not from the splashAd
 * field.
 */
package com.ad.adcaffe.adview.splash;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.network.NetworkConstants;
import com.bumptech.glide.Glide;

/**
 * Shows a loaded splash ad in the app's container: its image, or its HTML markup when isadm is 1,
 * with the ad mark and the skip button. Fires the show trackers and onShow, and starts the skip
 * countdown.
 */
public class SplashAdController {
    private final Context context;
    private final SplashAd splashAd;

    public SplashAdController(Context context, SplashAd splashAd) {
        this.context = context;
        this.splashAd = splashAd;
    }

    public void showAd(SplashAd splash, String showReqID, String placementId, ViewGroup container) {
        Ad ad = splash.getAdDisplayed();
        // Without an ad the splash is hidden and only onNoAdAvailable fires: nothing is added to
        // the container and no tracker is sent.
        if (ad == null) {
            splash.setVisibility(View.GONE);
            Log.i(NetworkConstants.LOG_TAG, "SplashAdController showAd fail");
            splash.getSplashAdListener().onNoAdAvailable(splash);
            return;
        }
        splash.setVisibility(View.VISIBLE);
        // A view can have only one parent, and addView throws IllegalStateException otherwise, so
        // the splash is first taken off any earlier parent.
        if (splash.getParent() != null) {
            ((ViewGroup) splash.getParent()).removeView(splash);
        }
        container.addView(splash);
        // Only isadm 1 shows the HTML markup. Any other value loads the first image url, so
        // ad.ad.urls must then be non-null and non-empty.
        if (ad.isadm == 1) {
            splash.getImageView().setVisibility(View.GONE);
            splash.getImageWebView().setVisibility(View.VISIBLE);
            splash.getImageWebView().loadDataWithBaseURL(null, ad.adm, "text/html", "UTF-8", null);
        } else {
            splash.getImageWebView().setVisibility(View.GONE);
            splash.getImageView().setVisibility(View.VISIBLE);
            Glide.with(context).load(ad.ad.urls.get(0)).into(splash.getImageView());
        }
        splash.getAdIcon().setVisibility(View.VISIBLE);
        splash.getCloseButton().setVisibility(View.VISIBLE);
        // The show is tracked and onShow fires only after the views are in place, and the skip
        // countdown starts last.
        splash.getTracker().trackWithMacros(ad, showReqID, placementId);
        splash.getSplashAdListener().onShow(splash);
        splash.startTimer();
    }
}
