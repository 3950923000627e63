/*
 * A full-screen ad's show path: show hands the Activity to the vendor subclass's onShowAd, and the
 * subclass reports displayed, clicked, closed or a failed display through the notify methods,
 * which pass each event to the one listener set, or drop it when none is set.
 */
package net.vallara.ads.base;

import android.app.Activity;

import net.vallara.ads.common.AdsError;

/**
 * A full-screen ad that its vendor shows over an Activity.
 */
public abstract class Interstitial extends Ad {
    public interface InterstitialAdListener {
        void onAdClosed();

        void onAdDisplayFailed(AdsError error);

        void onAdClicked();

        void onAdDisplayed();
    }

    private InterstitialAdListener listener;

    protected Interstitial(VendorConfig vendorConfig) {
        super(vendorConfig);
    }

    /**
     * Replaces any earlier listener; events notified before it is set are dropped, not replayed to
     * it later.
     */
    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        onShowAd(activity);
    }

    protected abstract void onShowAd(Activity activity);

    public void notifyAdDisplayed() {
        if (listener != null) {
            listener.onAdDisplayed();
        }
    }

    public void notifyAdClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    public void notifyAdClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    public void notifyShowFailed(AdsError error) {
        if (listener != null) {
            listener.onAdDisplayFailed(error);
        }
    }
}
