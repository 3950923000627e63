/*
 * Handles the single retry load started by CountingLoadCallback and shares its state: received ads
 * set its hasReceivedAd and go to the caller unless the PlacementAdLoader was canceled, when they
 * join AdCache.cachedAds instead. Any finish after cancel is dropped; otherwise it is forwarded as
 * is, with no further retry, even when no ads arrived.
 */
package app.nativead.inner;

import com.welvanor.common.utils.IRGLog;

import java.util.List;

import net.vallara.ads.base.NativeAd;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.nativestandby.NativeAdLoader;

class ManagerLoadCallback implements NativeAdLoader.LoadCallback {
    final CountingLoadCallback forwarder;

    ManagerLoadCallback(CountingLoadCallback countingLoadCallback) {
        forwarder = countingLoadCallback;
    }

    @Override
    public void onNativeAdsLoaded(NativeAdLoader nativeAdLoader, List<NativeAd> list) {
        forwarder.hasReceivedAd = true;
        if (forwarder.placementLoader.canceled) {
            AdCache.cachedAds.addAll(list);
        } else {
            forwarder.listener.onNativeAdsLoaded(nativeAdLoader, list);
        }
        IRGLog.d("APP_NATIVE_AD_LOADER", "load(), start load, start load, onAdReceived, hasCanceled = " + forwarder.placementLoader.canceled);
    }

    @Override
    public void onLoadFailed(NativeAdLoader nativeAdLoader, AdsError adsError) {
        IRGLog.d("APP_NATIVE_AD_LOADER", "load(), start load, start load, onAdFinished, hasCanceled = " + forwarder.placementLoader.canceled);
        if (forwarder.placementLoader.canceled) {
            return;
        }
        forwarder.listener.onLoadFailed(nativeAdLoader, adsError);
    }
}
