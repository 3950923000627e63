/*
 * Receives the results of one ad placement's load within an InterstitialLoaderWrapper chain.
 * onLoaded counts the ads and forwards them as they arrive. onFailed either continues the chain
 * with the next ad placement for the shortfall, or ends it with onFinished and clears the loader's
 * loading flag.
 */
package app.ads.interstitial;

import com.welvanor.common.utils.IRGLog;

import java.util.List;

import app.ads.interstitial.inner.InnerInterstitialAdLoader;
import net.vallara.ads.common.AdsError;

class PlacementLoadCallback implements InnerInterstitialAdLoader.LoadListener {
    final InterstitialLoaderWrapper loader;
    final List remainingPlacements;
    final String placement;
    final InterstitialLoaderWrapper.LoaderListener listener;
    /**
     * Counts only the ads this ad placement delivered. The count passed to the next step is based
     * on it.
     */
    private int loadedCount;
    final int totalCount;

    PlacementLoadCallback(InterstitialLoaderWrapper loader_, InterstitialLoaderWrapper.LoaderListener listener_, String placement_, List remainingPlacements_, int totalCount_) {
        loader = loader_;
        listener = listener_;
        placement = placement_;
        remainingPlacements = remainingPlacements_;
        totalCount = totalCount_;
        loadedCount = 0;
    }

    @Override
    public void onLoaded(List<InterstitialAdWrapper> list) {
        // The list is dereferenced here, so it must not be null.
        loadedCount += list.size();
        listener.onReceived(list);
        IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdLoaderWrapper realLoadAd() onAdReceived() " +
                placement + " list " + list);
    }

    /**
     * LoaderListenerAdapter calls this at the end of each placement's load, whether or not there
     * is an error, so it acts as the completion step of the chain.
     */
    @Override
    public void onFailed(AdsError acbError) {
        IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdLoaderWrapper realLoadAd() onAdFinished() " +
                placement + " ; AcbError :" + acbError);
        // Move on to the next ad placement while fewer ads than requested have arrived
        if (remainingPlacements != null && !remainingPlacements.isEmpty() && loadedCount < totalCount) {
            // For example, with totalCount 3 and one ad received, the next ad placement is asked
            // for 2.
            loader.loadPlacements(remainingPlacements, totalCount - loadedCount, listener);
        } else {
            listener.onFinished();
            // The loading flag is cleared only after the listener has been told the chain
            // finished.
            loader.loading = false;
        }
    }
}
