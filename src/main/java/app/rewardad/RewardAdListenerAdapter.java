/*
 * Bridges the ad library's rewarded-ad callbacks to the app's RewardListener for one
 * RewardAdWrapper. RewardAdWrapper.setRewardListener creates a new adapter for each non-null
 * listener it is given. The adapter reads that wrapper's appPlacement and adPlacement only to
 * build its log lines.
 */
package app.rewardad;

import com.welvanor.common.utils.IRGLog;

import net.vallara.ads.base.RewardedAd;
import net.vallara.ads.common.AdsError;

/**
 * Maps each RewardedAdListener callback to the RewardListener method of the same meaning. The
 * listener is called before the log line.
 */
class RewardAdListenerAdapter implements RewardedAd.RewardedAdListener {
    private static final String TAG = "RewardAdWrapper";
    /**
     * Read only for its placement names in log output; the wrapped ad is never touched here.
     */
    final RewardAdWrapper wrapper;
    final RewardAdWrapper.RewardListener listener;

    RewardAdListenerAdapter(RewardAdWrapper wrapper, RewardAdWrapper.RewardListener listener) {
        this.wrapper = wrapper;
        this.listener = listener;
    }

    /**
     * This is the only callback that forwards without writing a log line.
     */
    @Override
    public void onAdDisplayed() {
        this.listener.onAdDisplayed();
    }

    @Override
    public void onRewarded(int amount) {
        this.listener.onRewarded(amount);
        IRGLog.i(TAG, "AcbRewardAdWrapper setRewardAdListener() onRewarded() appPlacement " + this.wrapper.appPlacement + " adPlacement " + this.wrapper.adPlacement);
    }

    @Override
    public void onAdClicked() {
        this.listener.onAdClicked();
        IRGLog.i(TAG, "AcbRewardAdWrapper setRewardAdListener() onAdClicked() appPlacement " + this.wrapper.appPlacement + " adPlacement " + this.wrapper.adPlacement);
    }

    @Override
    public void onAdDisplayFailed(AdsError acbError) {
        // The error object is passed through unchanged and is also appended to the log text.
        this.listener.onAdDisplayFailed(acbError);
        IRGLog.i(TAG, "AcbRewardAdWrapper setRewardAdListener() onAdDisplayFailed() appPlacement " + this.wrapper.appPlacement + " adPlacement " + this.wrapper.adPlacement + " acbError " + acbError);
    }

    @Override
    public void onAdClosed() {
        this.listener.onAdClosed();
        IRGLog.i(TAG, "AcbRewardAdWrapper setRewardAdListener() onAdClosed() appPlacement " + this.wrapper.appPlacement + " adPlacement " + this.wrapper.adPlacement);
    }
}
