package app.nativead.inner;

import com.welvanor.common.utils.IRGLog;

import net.vallara.ads.common.i_2;
import net.vallara.ads.nativestandby.c_2;

/**
 * Posted right after AdsReceivedNotifier on the same Handler, so the finish with a null error
 * follows the ads.
 */
class AdsFinishedNotifier implements Runnable {
    final c_2.a_2 listener;
    final c_2 libraryLoader;
    final PlacementAdLoader placementLoader;

    AdsFinishedNotifier(PlacementAdLoader placementAdLoader, c_2.a_2 loadCallback, c_2 nativeAdLoader) {
        placementLoader = placementAdLoader;
        listener = loadCallback;
        libraryLoader = nativeAdLoader;
    }

    @Override
    public void run() {
        IRGLog.d("APP_NATIVE_AD_LOADER", "load(), fetched, call onAdFinished");
        listener.a(libraryLoader, (i_2) null);
    }
}
