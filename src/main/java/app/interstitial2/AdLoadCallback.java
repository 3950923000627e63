/*
 * Receives the result of a RewardAdLoader that InterstitialAdController.load started. onLoaded
 * keeps the first ad of a non-empty list as the controller's loadedAd, releasing any ad held
 * before, and does not call readyCallback. onFailed reports true to readyCallback when an ad is
 * held and false otherwise, and does nothing when no callback is set.
 */
package app.interstitial2;

import androidx.annotation.Nullable;

import com.welvanor.common.utils.IRGLog;

import app.util.PlacementStatus;
import app.rewardad.RewardAdLoader;
import app.rewardad.RewardAdWrapper;

import java.util.List;

class AdLoadCallback implements RewardAdLoader.LoadListener {
    final InterstitialAdController owner;
    AdLoadCallback(InterstitialAdController controller) {
        this.owner = controller;
    }

    @Override
    public void onLoaded(List<RewardAdWrapper> list) {
        IRGLog.i("craft", "135");
        if (list != null && !list.isEmpty()) {
            IRGLog.i("craft", "139");
            if (this.owner.loadedAd != null) {
                this.owner.loadedAd.release();
            }

            IRGLog.i("craft", "143");
            this.owner.loadedAd = list.get(0);
            IRGLog.i("craft", "145");
        }

    }

    @Override
    public void onFailed(@Nullable PlacementStatus status) {
        // Clearing loader lets the next load() call start a new loader.
        this.owner.loader = null;
        if (this.owner.loadedAd != null) {
            if (this.owner.readyCallback == null) {
                return;
            }

            this.owner.readyCallback.onResult(true);
        } else {
            if (this.owner.readyCallback == null) {
                return;
            }

            this.owner.readyCallback.onResult(false);
        }

    }

}
