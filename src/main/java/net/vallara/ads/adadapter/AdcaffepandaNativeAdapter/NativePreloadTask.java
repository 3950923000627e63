/*
 * Runs on the main thread to start the SDK load for the ad obtained by bidding, then waits for
 * NativeListener to report the outcome.
 */
package net.vallara.ads.adadapter.AdcaffepandaNativeAdapter;

import android.util.Log;

import net.vallara.ads.base.AdError;

class NativePreloadTask implements Runnable {

    final AdcaffepandaNativeAdapter adapter;

    NativePreloadTask(AdcaffepandaNativeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        try {
            // preloading is set first, so any later expiry or release no longer reports a loss or
            // drops this ad.
            adapter.preloading = true;
            adapter.notifyLoadStarted();
            adapter.price = adapter.nativeAd.getPrice();
            adapter.nativeAd.setListener(adapter.nativeAdListener);
            adapter.nativeAd.preload();
        } catch (Throwable e) {
            adapter.notifyLoadFailed(AdError.create(9, "Unexpected exception "
                    + Log.getStackTraceString(e)));
        }
    }

}
