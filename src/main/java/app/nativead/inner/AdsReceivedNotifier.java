package app.nativead.inner;

import com.welvanor.common.utils.IRGLog;

import java.util.List;

import net.vallara.ads.nativestandby.c_2;

/**
 * Posted by PlacementAdLoader so that cached ads reach the callback in a later message, not inside
 * load().
 */
class AdsReceivedNotifier implements Runnable {
    final c_2.a_2 listener;
    final c_2 libraryLoader;
    final List ads;
    final PlacementAdLoader placementLoader;

    AdsReceivedNotifier(PlacementAdLoader placementAdLoader, c_2.a_2 loadCallback, c_2 nativeAdLoader, List list) {
        placementLoader = placementAdLoader;
        listener = loadCallback;
        libraryLoader = nativeAdLoader;
        ads = list;
    }

    @Override
    public void run() {
        IRGLog.d("APP_NATIVE_AD_LOADER", "load(), fetched, call onAdReceived");
        listener.a(libraryLoader, ads);
    }
}
