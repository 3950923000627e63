/*
 * Reacts to the double-reward ad for one load attempt. onReward sets the shared rewarded flag. On
 * close, a granted reward plays the doubled collect animation, while a close without a reward
 * clears receiving so the user can claim again.
 */
package view.dialog;

import app.interstitial2.InterstitialAdListener;
import app.util2.Analytics;

/**
 * 双倍奖励广告事件
 */
class DoubleRewardAdListener implements InterstitialAdListener {
    final RewardAdLoadListener parent;

    DoubleRewardAdListener(RewardAdLoadListener parent) {
        this.parent = parent;
    }

    /**
     * 广告显示
     */
    @Override
    public void onDisplayed() {
    }

    /**
     * 广告点击
     */
    @Override
    public void onClicked() {
    }

    /**
     * 广告关闭
     */
    @Override
    public void onClosed() {
        if (parent.rewarded) {
            // Reset so that a second close on the same attempt does not collect again.
            parent.rewarded = false;
            parent.dialog.playCollectAnimation(true);
            Analytics.logEvent("MainPage_DoubleDialog_Success");
        } else {
            parent.dialog.receiving = false;
        }
    }

    @Override
    public void onReward(int i) {
        parent.rewarded = true;
    }
}
