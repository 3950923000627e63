package com.ad.adcaffe.adview.native_ad;

/**
 * Holds the callbacks of a native ad.
 */
public final class NativeAdManager {
    private NativeAdManager() {
    }

    public interface NativeAdListener {
        void onAdLoaded(AdCaffeNativeAd ad);

        void onFail(Exception e);

        void onNoAdAvailable();

        void onShow();

        void onAdClick();
    }
}
