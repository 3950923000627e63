package app.rewardad;

import com.welvanor.common.utils.IRGLog;

import net.vallara.ads.base.Z;
import net.vallara.ads.common.i_2;

/**
 * Maps each Z.a_2 callback to one RewardListener method: a() to onRewardCompleted, a(int) to
 * onRewarded, b() to onAdClicked, a(i_2) to onAdDisplayFailed and c() to onAdClosed. The listener
 * is called before the log line.
 */
class RewardAdListenerAdapter implements Z.a_2 {
    private static final String TAG = "RewardAdWrapper";
    final RewardAdWrapper wrapper;
    final RewardAdWrapper.RewardListener listener;

    RewardAdListenerAdapter(RewardAdWrapper wrapper, RewardAdWrapper.RewardListener listener) {
        this.wrapper = wrapper;
        this.listener = listener;
    }

    /**
     * This is the only callback that writes no log line.
     */
    @Override
    public void a() {
        this.listener.onRewardCompleted();
    }

    /**
     * The reward amount is passed through unchanged.
     */
    @Override
    public void a(int amount) {
        this.listener.onRewarded(amount);
        IRGLog.i(TAG, "AcbRewardAdWrapper setRewardAdListener() onRewarded() appPlacement " + this.wrapper.appPlacement + " adPlacement " + this.wrapper.adPlacement);
    }

    @Override
    public void b() {
        this.listener.onAdClicked();
        IRGLog.i(TAG, "AcbRewardAdWrapper setRewardAdListener() onAdClicked() appPlacement " + this.wrapper.appPlacement + " adPlacement " + this.wrapper.adPlacement);
    }

    @Override
    public void a(i_2 acbError) {
        this.listener.onAdDisplayFailed(acbError);
        IRGLog.i(TAG, "AcbRewardAdWrapper setRewardAdListener() onAdDisplayFailed() appPlacement " + this.wrapper.appPlacement + " adPlacement " + this.wrapper.adPlacement + " acbError " + acbError);
    }

    @Override
    public void c() {
        this.listener.onAdClosed();
        IRGLog.i(TAG, "AcbRewardAdWrapper setRewardAdListener() onRewarded() appPlacement " + this.wrapper.appPlacement + " adPlacement " + this.wrapper.adPlacement);
    }
}
