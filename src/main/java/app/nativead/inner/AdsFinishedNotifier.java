/*
 * Posted right after AdsReceivedNotifier on the same Handler, so it runs second and ends a
 * cache-served load by calling onLoadFailed with a null error, which callers treat as a normal
 * finish.
 */
package app.nativead.inner;

import com.welvanor.common.utils.IRGLog;

import net.vallara.ads.common.AdsError;
import net.vallara.ads.nativestandby.NativeAdLoader;

class AdsFinishedNotifier implements Runnable {
    final NativeAdLoader.LoadCallback listener;
    final NativeAdLoader libraryLoader;
    final PlacementAdLoader placementLoader;

    AdsFinishedNotifier(PlacementAdLoader placementAdLoader, NativeAdLoader.LoadCallback loadCallback, NativeAdLoader nativeAdLoader) {
        placementLoader = placementAdLoader;
        listener = loadCallback;
        libraryLoader = nativeAdLoader;
    }

    @Override
    public void run() {
        IRGLog.d("APP_NATIVE_AD_LOADER", "load(), fetched, call onAdFinished");
        listener.onLoadFailed(libraryLoader, (AdsError) null);
    }
}
