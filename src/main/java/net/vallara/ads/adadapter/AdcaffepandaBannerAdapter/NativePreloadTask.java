/*
 * Starts the native preload on the handler thread: it marks the adapter loading, reports the
 * start, records the bid price, attaches the load listener and calls preload.
 */
package net.vallara.ads.adadapter.AdcaffepandaBannerAdapter;

import android.util.Log;

import net.vallara.ads.base.AdError;

class NativePreloadTask implements Runnable {

    final AdcaffepandaBannerAdapter adapter;

    NativePreloadTask(AdcaffepandaBannerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        try {
            adapter.loading = true;
            adapter.notifyLoadStarted();
            adapter.price = adapter.nativeAd.getPrice();

            // The listener is attached before preload so the result reaches NativeListenerAdapter.
            adapter.nativeAd.setListener(adapter.nativeListener);
            adapter.nativeAd.preload();
        } catch (Throwable e) {
            adapter.notifyLoadFailed(AdError.create(9, "Unexpected exception " + Log.getStackTraceString(e)));
        }
    }
}
