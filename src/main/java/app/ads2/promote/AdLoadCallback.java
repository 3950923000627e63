/*
 * Receives the result of the helper's ad load. On success it makes the first ad the helper's
 * current ad and runs the show task at once. On failure it clears the helper's pending loader so a
 * later request can start a new load.
 */
package app.ads2.promote;

import com.welvanor.common.utils.IRGLog;

import java.util.List;

import app.util.PlacementStatus;
import app.nativead.NativeAd;
import app.nativead.PlacementLoader;

class AdLoadCallback implements PlacementLoader.PlacementLoadListener {

    final PromoteNativeAdHelper helper;
    final Runnable adShowTask;

    AdLoadCallback(PromoteNativeAdHelper promotenativeadhelper, Runnable runnable) {
        helper = promotenativeadhelper;
        adShowTask = runnable;
    }

    @Override
    public void onAdsLoaded(List<NativeAd> nativeAdList) {
        if (nativeAdList == null || nativeAdList.isEmpty()) {
            return;
        }
        // The helper is gone: release everything that was loaded.
        if (helper.dismissed) {
            for (NativeAd nativeAd : nativeAdList) {
                nativeAd.release();
            }
            return;
        }
        // Adding the ad to the helper's list means dismiss will release it later. Only the first
        // ad of the batch is kept.
        helper.ads.add(nativeAdList.get(0));
        helper.currentAd = nativeAdList.get(0);
        adShowTask.run();
        IRGLog.d("PROMOTE_NATIVE_AD_HELPER", "loadNewNativeAd(), onAdReceived(), load success");
    }

    @Override
    public void onLoadFailed(PlacementStatus errorInfo) {
        helper.pendingLoad = null;
    }
}
