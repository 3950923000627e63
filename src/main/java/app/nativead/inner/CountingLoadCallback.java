/*
 * Sits between the SDK loader and the caller's callback for a PlacementAdLoader. Ads are forwarded
 * unless the loader was canceled, in which case they are parked in AdCache.cachedAds for later
 * loads, and finishes after cancel are swallowed. A positive loader that ends with no ads and no
 * error gets one more SDK load through ManagerLoadCallback, which forwards its finish without
 * retrying, so there is at most one retry.
 */
package app.nativead.inner;

import com.welvanor.common.utils.IRGLog;

import java.util.List;

import net.vallara.ads.base.NativeAd;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.nativestandby.NativeAdLoader;
import net.vallara.ads.nativestandby.NativeStandbyManager;

class CountingLoadCallback implements NativeAdLoader.LoadCallback {
    /**
     * Also set by ManagerLoadCallback, so ads from the retry count too.
     */
    boolean hasReceivedAd;
    final NativeAdLoader.LoadCallback listener;
    final PlacementAdLoader placementLoader;
    /**
     * Reused so the retry asks for the same number of ads.
     */
    final int requestedCount;

    CountingLoadCallback(PlacementAdLoader placementAdLoader, NativeAdLoader.LoadCallback loadCallback, int i) {
        placementLoader = placementAdLoader;
        listener = loadCallback;
        requestedCount = i;
    }

    @Override
    public void onNativeAdsLoaded(NativeAdLoader nativeAdLoader, List<NativeAd> list) {
        hasReceivedAd = true;
        if (placementLoader.canceled) {
            AdCache.cachedAds.addAll(list);
        } else {
            listener.onNativeAdsLoaded(nativeAdLoader, list);
        }
        IRGLog.d("APP_NATIVE_AD_LOADER", "load, start load, onAdReceived, hasCanceled = " + placementLoader.canceled);
    }

    @Override
    public void onLoadFailed(NativeAdLoader nativeAdLoader, AdsError adsError) {
        IRGLog.d("APP_NATIVE_AD_LOADER", "load, start load, onAdFinished, hasCanceled = " + placementLoader.canceled + ", hasReceivedAd = " + hasReceivedAd + ", isPositive = " + placementLoader.positive);
        if (placementLoader.canceled) {
            return;
        }
        // Example: a positive loader finishing with a null error and no ads falls through to the
        // retry; a non-positive one forwards the empty finish.
        if (hasReceivedAd || adsError != null || !placementLoader.positive) {
            listener.onLoadFailed(nativeAdLoader, adsError);
            return;
        }
        // A positive loader that finished without ads and without error loads once more
        IRGLog.d("APP_NATIVE_AD_LOADER", "load(), start load, start load");
        placementLoader.libraryLoader = NativeStandbyManager.getInstance().createLoader(placementLoader.adPlacement);
        placementLoader.libraryLoader.load(requestedCount, new ManagerLoadCallback(this));
    }
}
