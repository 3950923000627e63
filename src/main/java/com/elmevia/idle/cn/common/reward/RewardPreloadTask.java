/*
 * Runnable that asks the standby manager to preload one rewarded ad under the current reward
 * strategy. RewardAdCallback schedules it 5000 ms after an ad closes.
 */
package com.elmevia.idle.cn.common.reward;

import net.vallara.ads.rewarded.RewardedStandbyManager;

class RewardPreloadTask implements Runnable {
    final RewardAdCallback callback;

    RewardPreloadTask(RewardAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        RewardedStandbyManager.getInstance().preload(1, AdStrategyConfig.getInstance().getRewardStrategy());
    }
}
