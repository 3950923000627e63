/*
 * Receives the result of one ad placement attempt in PlacementLoader's chain and decides whether
 * the chain ends or moves on. Ads go straight to the listener and are counted; at the finish, a
 * count above zero ends the chain with onLoadFailed(null) as the completion signal, an empty
 * remaining list ends it with status 3, and otherwise loadNext tries the next placement.
 */
package app.nativead;

import app.util.PlacementStatus;
import app.nativead.inner.InnerNativeAdLoader;

import com.welvanor.common.utils.IRGLog;

import java.util.List;

class PlacementLoadCallback implements InnerNativeAdLoader.InnerLoadListener {
    final PlacementLoader owner;
    final String placement;
    final PlacementLoader.PlacementLoadListener listener;
    /**
     * The same list loadNext removes heads from, shared by each callback in the chain.
     */
    final List remainingPlacements;
    private int loadedCount;

    PlacementLoadCallback(PlacementLoader owner, String placement, PlacementLoader.PlacementLoadListener listener, List list) {
        this.owner = owner;
        this.placement = placement;
        this.listener = listener;
        remainingPlacements = list;
        loadedCount = 0;
    }

    @Override
    public void onLoadFinished() {
        if (loadedCount > 0) {
            // Clearing owner.loader makes a later cancel() a no-op.
            owner.loader = null;
            listener.onLoadFailed(null);
            IRGLog.i("NativeAdWrapper", "AcbNativeAdLoaderWrapper load() " + owner.appPlacement + " " + placement + " finished");
            return;
        }
        if (remainingPlacements.isEmpty()) {
            owner.loader = null;
            listener.onLoadFailed(new PlacementStatus(3));
            IRGLog.i("NativeAdWrapper", "AcbNativeAdLoaderWrapper load() " + owner.appPlacement + " " + placement + " finished");
            return;
        }
        // Nothing received yet: try the next ad placement
        owner.loadNext(remainingPlacements, listener);
    }

    @Override
    public void onAdsLoaded(List<NativeAd> nativeAds) {
        IRGLog.i("NativeAdWrapper", "AcbNativeAdLoaderWrapper load() " + owner.appPlacement + " " + placement + " succeed");
        loadedCount += nativeAds.size();
        this.listener.onAdsLoaded(nativeAds);
    }
}
