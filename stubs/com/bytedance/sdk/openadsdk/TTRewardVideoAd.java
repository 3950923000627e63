package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Toutiao (Pangle) ad SDK (not on Maven Central): a rewarded video. Shown, it
 * reports its display, a click on its bar, the verified reward and its close, as a user who
 * watches it to the end would.
 */
public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onRewardVerify(boolean verified);

        void onAdClose();
    }

    private RewardAdInteractionListener listener;

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShow();
            listener.onAdVideoBarClick();
            listener.onRewardVerify(true);
            listener.onAdClose();
        });
    }
}
