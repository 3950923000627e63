/*
 * Runnable that delivers ads taken from AdCache.cachedAds to a load callback through the Handler,
 * passing a freshly created SDK loader as the loader argument; AdsFinishedNotifier, posted after
 * it, reports the finish.
 */
package app.nativead.inner;

import com.welvanor.common.utils.IRGLog;

import java.util.List;

import net.vallara.ads.nativestandby.NativeAdLoader;

class AdsReceivedNotifier implements Runnable {
    final NativeAdLoader.LoadCallback listener;
    final NativeAdLoader libraryLoader;
    final List ads;
    final PlacementAdLoader placementLoader;

    AdsReceivedNotifier(PlacementAdLoader placementAdLoader, NativeAdLoader.LoadCallback loadCallback, NativeAdLoader nativeAdLoader, List list) {
        placementLoader = placementAdLoader;
        listener = loadCallback;
        libraryLoader = nativeAdLoader;
        ads = list;
    }

    @Override
    public void run() {
        IRGLog.d("APP_NATIVE_AD_LOADER", "load(), fetched, call onAdReceived");
        listener.onNativeAdsLoaded(libraryLoader, ads);
    }
}
