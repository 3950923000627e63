/*
 * Loads a single ad for one app placement and ad placement pair through a positive
 * PlacementAdLoader, tracking whether a load is running so cancel only acts mid-load.
 */
package app.nativead.inner;

import com.welvanor.common.utils.IRGLog;

import java.util.List;

import app.nativead.NativeAd;

public class InnerNativeAdLoader {
    String adPlacement;
    private PlacementAdLoader placementLoader;
    String appPlacement;
    /**
     * Set by load, cleared by cancel or when InnerLoaderCallback sees the finish.
     */
    boolean loading;

    public interface InnerLoadListener {
        void onAdsLoaded(List<NativeAd> nativeAds);

        void onLoadFinished();
    }

    InnerNativeAdLoader(String appPlacement, String adPlacement) {
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
        placementLoader = AdCache.createLoader(adPlacement);
    }

    public void cancel() {
        if (!loading) {
            return;
        }
        IRGLog.i("NativeAdWrapper", "InnerNativeAdLoader cancel() " + appPlacement + " " + adPlacement);
        placementLoader.cancel();
        loading = false;
    }

    public void load(InnerLoadListener listener) {
        loading = true;
        NativeAdCache.recordRequest(adPlacement);
        // Always asks for exactly one ad.
        placementLoader.load(1, new InnerLoaderCallback(this, listener));
    }
}
