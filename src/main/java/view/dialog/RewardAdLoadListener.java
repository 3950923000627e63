/*
 * Handles the double-reward ad load result. On success it gives the loader a
 * DoubleRewardAdListener that shares this object's rewarded flag; on failure it shows a toast and
 * clears receiving.
 */
package view.dialog;

import app.interstitial2.AdReadyCallback;

import android.widget.Toast;

/**
 * 广告加载结果事件类
 */
class RewardAdLoadListener implements AdReadyCallback {
    final RewardDialog dialog;
    /**
     * Starts false for each attempt, because loadAd creates a new listener every time.
     */
    boolean rewarded;

    RewardAdLoadListener(RewardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            dialog.adLoader.setListener(new DoubleRewardAdListener(this));
        } else {
            Toast.makeText(dialog.getActivity(), "广告展示失败", Toast.LENGTH_SHORT).show();
            dialog.receiving = false;
        }
    }
}
