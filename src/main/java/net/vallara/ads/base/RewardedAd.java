package net.vallara.ads.base;

import android.app.Activity;

import net.vallara.ads.common.AdsError;

/**
 * A rewarded video ad: shown full screen by its vendor, it rewards the user who watches it.
 */
public abstract class RewardedAd extends Ad {
    /**
     * What happens to the shown ad, in the order a watched video gives it: displayed, maybe
     * clicked, rewarded, closed; or display failed.
     */
    public interface RewardedAdListener {
        void onAdClosed();

        /**
         * One watched video gives one reward.
         */
        void onRewarded(int amount);

        void onAdDisplayFailed(AdsError error);

        void onAdClicked();

        void onAdDisplayed();
    }

    private RewardedAdListener listener;
    private boolean muted;

    protected RewardedAd(VendorConfig vendorConfig) {
        super(vendorConfig);
    }

    public void setRewardedAdListener(RewardedAdListener listener) {
        this.listener = listener;
    }

    public abstract void show(Activity activity);

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void notifyShown() {
        if (listener != null) {
            listener.onAdDisplayed();
        }
    }

    public void notifyClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    public void notifyRewarded() {
        if (listener != null) {
            listener.onRewarded(1);
        }
    }

    public void notifyClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    public void notifyShowFailed(AdsError error) {
        if (listener != null) {
            listener.onAdDisplayFailed(error);
        }
    }
}
