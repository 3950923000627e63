/*
 * Stands for the adapter's UnifiedInterstitialAD both as the Interstitial handed out and as the
 * vendor's listener. onADReceive reports this object as the single loaded ad, and onNoAD reports a
 * vendor error. Show and release go to adapter.interstitialAD. Exposure, click and close become
 * the Interstitial's notices.
 */
package net.vallara.ads.adadapter.GdtInterstitialAdapter;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;

import java.util.Collections;

import net.vallara.ads.base.Ad;
import net.vallara.ads.base.AdError;
import net.vallara.ads.base.Interstitial;

/**
 * The adapter's GDT interstitial as an ad: it hears the vendor's events and is loaded once the
 * vendor has received it.
 */
class InterstitialListener extends Interstitial implements UnifiedInterstitialADListener {
    final GdtInterstitialAdapter adapter;

    InterstitialListener(GdtInterstitialAdapter adapter) {
        super(adapter.vendorConfig);
        this.adapter = adapter;
    }

    @Override
    protected void onShowAd(Activity activity) {
        // The vendor object is read from the adapter at each call, not kept here.
        // InterstitialLoadTask sets it before loading.
        adapter.interstitialAD.show(activity);
    }

    @Override
    protected void doRelease() {
        adapter.interstitialAD.destroy();
    }

    @Override
    public void onADReceive() {
        adapter.notifyAdsLoaded(Collections.<Ad>singletonList(this));
    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError error) {
        adapter.notifyLoadFailed(AdError.createVendorError("GdtInterstitial", error.getErrorCode() + " " + error.getErrorMsg()));
    }

    @Override
    public void onADExposure() {
        notifyAdDisplayed();
    }

    @Override
    public void onADClicked() {
        notifyAdClicked();
    }

    @Override
    public void onADClosed() {
        notifyAdClosed();
    }
}
