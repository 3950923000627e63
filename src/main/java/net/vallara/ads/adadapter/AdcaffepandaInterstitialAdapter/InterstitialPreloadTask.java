/*
 * Runs on the main thread to start the SDK load for the view obtained by bidding, then waits for
 * InterstitialListener to report the outcome.
 */
package net.vallara.ads.adadapter.AdcaffepandaInterstitialAdapter;

import android.util.Log;

import net.vallara.ads.base.AdError;

class InterstitialPreloadTask implements Runnable {

    final AdcaffepandaInterstitialAdapter adapter;

    InterstitialPreloadTask(AdcaffepandaInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        try {
            // preloading is set first, so any later expiry or release no longer reports a loss or
            // frees this view.
            adapter.preloading = true;
            adapter.notifyLoadStarted();
            adapter.price = adapter.interstitialView.getPrice();
            adapter.interstitialView.setInterstitialAdListener(adapter.interstitialListener);
            adapter.interstitialView.preload();
        } catch (Throwable e) {
            adapter.notifyLoadFailed(AdError.create(9, "Unexpected exception "
                    + Log.getStackTraceString(e)));
        }
    }

}
