package app.nativead.inner;

import com.welvanor.common.utils.IRGLog;

import java.util.List;

import net.vallara.ads.base.U;
import net.vallara.ads.common.i_2;
import net.vallara.ads.nativestandby.c_2;
import net.vallara.ads.nativestandby.d_2;

/**
 * Wraps the caller's callback for one PlacementAdLoader load. It keeps requestedCount so the retry
 * asks for the same number.
 */
class CountingLoadCallback implements c_2.a_2 {
    boolean hasReceivedAd;
    final c_2.a_2 listener;
    final PlacementAdLoader placementLoader;
    final int requestedCount;

    CountingLoadCallback(PlacementAdLoader placementAdLoader, c_2.a_2 loadCallback, int i) {
        placementLoader = placementAdLoader;
        listener = loadCallback;
        requestedCount = i;
    }

    @Override
    public void a(c_2 nativeAdLoader, List<U> list) {
        hasReceivedAd = true;
        if (placementLoader.canceled) {
            // When canceled, ads are kept in AdCache.cachedAds for later loads.
            AdCache.cachedAds.addAll(list);
        } else {
            listener.a(nativeAdLoader, list);
        }
        IRGLog.d("APP_NATIVE_AD_LOADER", "load, start load, onAdReceived, hasCanceled = " + placementLoader.canceled);
    }

    @Override
    public void a(c_2 nativeAdLoader, i_2 adsError) {
        IRGLog.d("APP_NATIVE_AD_LOADER", "load, start load, onAdFinished, hasCanceled = " + placementLoader.canceled + ", hasReceivedAd = " + hasReceivedAd + ", isPositive = " + placementLoader.positive);
        if (placementLoader.canceled) {
            return;
        }
        // The retry below runs at most once, because ManagerLoadCallback forwards its finish
        // without retrying.
        if (hasReceivedAd || adsError != null || !placementLoader.positive) {
            listener.a(nativeAdLoader, adsError);
            return;
        }
        // A positive loader that finished without ads and without error loads once more
        IRGLog.d("APP_NATIVE_AD_LOADER", "load(), start load, start load");
        placementLoader.libraryLoader = d_2.d().b(placementLoader.adPlacement);
        placementLoader.libraryLoader.a(requestedCount, new ManagerLoadCallback(this));
    }
}
