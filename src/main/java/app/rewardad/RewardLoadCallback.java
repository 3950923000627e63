/*
 * Receives the outcome of one ad placement's load within a RewardAdLoader sequence. onLoaded
 * forwards each batch and counts it. onFailed then either ends the sequence or, if nothing has
 * loaded yet and placements remain, asks the loader to try the next one.
 */
package app.rewardad;

import com.welvanor.common.utils.IRGLog;

import java.util.List;

import app.util.PlacementStatus;
import app.rewardad.inner.AdLoader;
import net.vallara.ads.common.AdsError;

class RewardLoadCallback implements AdLoader.Listener {
    private static final String TAG = "RewardAdWrapper";
    final RewardAdLoader loader;
    final String adPlacement;
    final app.rewardad.RewardAdLoader.LoadListener listener;
    /**
     * The same list object that RewardAdLoader.loadNextPlacement shortens, so it holds only
     * placements not yet tried.
     */
    final List remaining;
    private int loadedCount;

    RewardLoadCallback(RewardAdLoader loader, String adPlacement, app.rewardad.RewardAdLoader.LoadListener listener, List remaining) {
        this.loader = loader;
        this.adPlacement = adPlacement;
        this.listener = listener;
        this.remaining = remaining;
        this.loadedCount = 0;
    }

    @Override
    public void onLoaded(List<RewardAdWrapper> ads) {
        IRGLog.i(TAG, "AcbRewardAdLoaderWrapper load() " + this.loader.appPlacement + " " + this.adPlacement + " succeed");
        this.loadedCount += ads.size();
        this.listener.onLoaded(ads);
    }

    @Override
    public void onFailed(AdsError acbError) {
        // After any ads have loaded, a failure ends the sequence with a null status; status 3 is
        // sent only when nothing loaded and no placement remains. Both end paths clear
        // currentLoader, so a later cancel does nothing.
        if (this.loadedCount > 0) {
            this.loader.currentLoader = null;
            this.listener.onFailed(null);
            IRGLog.i(TAG, "AcbRewardAdLoaderWrapper load() " + this.loader.appPlacement + " " + this.adPlacement + " finished");
        } else if (this.remaining.isEmpty()) {
            this.loader.currentLoader = null;
            this.listener.onFailed(new PlacementStatus(3));
            IRGLog.i(TAG, "AcbRewardAdLoaderWrapper load() " + this.loader.appPlacement + " " + this.adPlacement + " finished");
        } else {
            this.loader.loadNextPlacement(this.remaining, this.listener);
        }

    }
}
