/*
 * Forwards the GDT splash SDK's callbacks to the GdtSplashAd it was built with: a received ad
 * reports it loaded, an exposure reports it shown, a click reports it clicked, and no ad reports a
 * failure.
 */
package net.vallara.ads.adadapter.GdtSplashAd;

import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * Reports the GDT splash ad's load, display and clicks to the splash ad.
 */
class SplashAdListener implements SplashADListener {
    final GdtSplashAd ad;

    SplashAdListener(GdtSplashAd ad) {
        this.ad = ad;
    }

    @Override
    public void onADReceive() {
        ad.notifyLoaded();
    }

    @Override
    public void onNoAD(AdError error) {
        // The vendor's code and message are joined with a space into one vendor error, which
        // carries code 12.
        ad.notifyFailed(net.vallara.ads.base.AdError.createVendorError("GdtSplash", error.getErrorCode() + " " + error.getErrorMsg()));
    }

    @Override
    public void onADExposure() {
        ad.notifyShown();
    }

    @Override
    public void onADClicked() {
        ad.notifyClicked();
    }
}
