/*
 * Loads interstitials for one app placement by trying its ad placements in order, one per step.
 * load looks up the ad placement list and hands it to loadPlacements. loadPlacements removes the
 * first entry, creates an InnerInterstitialAdLoader for it and gives it a PlacementLoadCallback.
 * When that placement finishes short of the requested count, the callback calls loadPlacements
 * again with the shortened list and the remaining count. Ads reach the LoaderListener through
 * onReceived as they arrive, and the chain ends with a single onFinished.
 */
package app.ads.interstitial;

import androidx.annotation.NonNull;

import com.welvanor.common.utils.IRGLog;

import java.util.List;

import app.ads.AdActiveHelper.InterstitialPlacements;
import app.ads.interstitial.inner.InnerInterstitialAdLoader;
import app.ads.interstitial.inner.InnerInterstitialAdManager;

public class InterstitialLoaderWrapper {
    /**
     * Package-visible so that PlacementLoadCallback can clear it when the chain ends.
     */
    boolean loading;
    private String appPlacement;
    /**
     * Replaced on every step, so it always refers to the current ad placement's loader, and cancel
     * reaches only that one.
     */
    private InnerInterstitialAdLoader innerLoader;

    InterstitialLoaderWrapper(String str) {
        this.appPlacement = str;
    }

    public interface LoaderListener {
        void onFinished();

        void onReceived(List<InterstitialAdWrapper> list);
    }

    /**
     * The same list object is shortened by one entry per step, so it must support remove. For
     * example, [A, B, C] with totalCount 3 loads A first and leaves [B, C] for the callback to
     * continue with.
     */
    final void loadPlacements(List<String> remainingPlacements, int totalCount, LoaderListener listener) {
        IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdLoaderWrapper realLoadAd() adPlacementsList " + remainingPlacements + " totalCountNeeded " + totalCount);
        if (remainingPlacements != null && !remainingPlacements.isEmpty()) {
            loading = true;
            String placementToLoad = remainingPlacements.remove(0);
            innerLoader = InnerInterstitialAdManager.createLoader(appPlacement, placementToLoad);
            innerLoader.load(totalCount, new PlacementLoadCallback(this, listener, placementToLoad, remainingPlacements, totalCount));
            return;
        }
        IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdLoaderWrapper realLoadAd() onAdFinished , adPlacementList is null or empty");
        // With nothing left to try, the listener finishes at once and the loading flag is not
        // touched here.
        listener.onFinished();
    }

    public void cancel() {
        IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdLoaderWrapper cancel()");
        // cancel does nothing unless a step has started.
        if (!loading) {
            IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdLoaderWrapper cancel() , is not loading , return");
        } else {
            IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdLoaderWrapper cancel()");
            if (innerLoader != null) {
                innerLoader.cancel();
            }
        }
    }

    public void load(int totalCount, @NonNull LoaderListener listener) {
        IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdLoaderWrapper load() appPlacement " + appPlacement + " totalCount " + totalCount + " listener " + listener);
        // A null listener throws while debugging. Otherwise it returns without starting a load or
        // calling back.
        if (listener == null) {
            if (IRGLog.isDebugging()) {
                throw new RuntimeException("AcbInterstitialAdLoaderWrapperListener should not null");
            }
            return;
        }
        List<String> adPlacements = InterstitialPlacements.getInterstitialPlacements(appPlacement);
        loadPlacements(adPlacements, totalCount, listener);
    }
}
