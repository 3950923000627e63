/*
 * Loads rewarded ads for one app placement by trying its ad placements in list order, one at a
 * time. load checks activation and fetches the list. loadNextPlacement takes the head of that list
 * and starts an AdLoader, and RewardLoadCallback calls loadNextPlacement again on failure with the
 * shortened list. currentLoader is shared with that callback, which clears it when the sequence
 * ends.
 */
package app.rewardad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvanor.common.utils.IRGLog;

import java.util.List;

import app.ads.IapRelationship;
import app.util.PlacementStatus;
import app.rewardad.inner.AdLoader;
import app.rewardad.inner.AdLoaderFactory;

public class RewardAdLoader {
    private static final String TAG = "RewardAdWrapper";
    AdLoader currentLoader;
    String appPlacement;

    RewardAdLoader(String appPlacement) {
        this.appPlacement = appPlacement;
    }

    public void cancel() {

        IRGLog.i(TAG, "AcbRewardAdLoaderWrapper cancel() " + this.appPlacement);
        // When idle, only a log line is written, and cancel gives the listener passed to load no
        // callback.
        if (this.currentLoader == null) {
            IRGLog.i(TAG, "AcbRewardAdLoaderWrapper cancel() , is not loading , return");
        } else {
            this.currentLoader.cancel();
            this.currentLoader = null;
        }
    }

    public void load(@NonNull LoadListener listener) {

        PlacementStatus status;
        // Status 1 marks an app placement that is not activated, and 2 marks an empty ad placement
        // list; the callback reports 3.
        if (!RewardAdManager.isActivated(this.appPlacement)) {
            IRGLog.i(TAG, "AcbRewardAdLoaderWrapper load() " + this.appPlacement + " failed, because appPlacement is deactive");
            status = new PlacementStatus(1);
            listener.onFailed(status);
        } else {
            List<String> loadPlacements = IapRelationship.getIapPlacements(this.appPlacement, 1);
            if (!loadPlacements.isEmpty()) {
                this.loadNextPlacement(loadPlacements, listener);
            } else {
                IRGLog.i(TAG, "AcbRewardAdLoaderWrapper load() " + this.appPlacement + " failed, because adPlacementList is empty");
                status = new PlacementStatus(2);
                listener.onFailed(status);
            }
        }
    }


    final void loadNextPlacement(List<String> loadPlacements, LoadListener listener) {
        // Removes the head in place, so the shortened list travels to the callback as its
        // remaining placements. Example: [A, B] loads A with [B] left; if A fails with nothing
        // loaded, B follows with [].
        String adPlacement = loadPlacements.remove(0);
        this.currentLoader = AdLoaderFactory.createLoader(this.appPlacement, adPlacement);
        this.currentLoader.load(new RewardLoadCallback(this, adPlacement, listener, loadPlacements));
    }

    public interface LoadListener {
        void onLoaded(List<RewardAdWrapper> ads);

        void onFailed(@Nullable PlacementStatus status);
    }
}
