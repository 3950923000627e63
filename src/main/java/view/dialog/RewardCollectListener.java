/*
 * Credits the reward when the collect animation ends, then dismisses the dialog. Super coins come
 * as a long from computeRewardAmount and other coins as a Decimal from computeCoinReward, and
 * either is doubled when collectDouble is set.
 */
package view.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.util2.Decimal;
import lottery.LotteryManager;
import game.MiningActivity;

/**
 *  收集动画事件回调
 */
class RewardCollectListener extends AnimatorListenerAdapter {
    final RewardDialog dialog;
    final boolean collectDouble;

    RewardCollectListener(RewardDialog dialog, boolean collectDouble) {
        this.dialog = dialog;
        this.collectDouble = collectDouble;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // Only a MiningActivity host is credited and notified; under any other host, or none, the
        // dialog still closes with nothing added.
        if (dialog.getActivity() != null && dialog.getActivity() instanceof MiningActivity) {
            LotteryManager lotteryManager = LotteryManager.getInstance();
            // 1 = TYPE_SUPER_COIN
            if (dialog.rewardType == 1) {
                long reward = dialog.computeRewardAmount();
                // Example: placeId 3 gives 20 super coins, or 40 when doubled.
                lotteryManager.addSuperCoins(collectDouble? reward * 2 : reward);
                ((MiningActivity) dialog.getActivity()).onSuperCoinsAdded();
            } else {
                Decimal reward = dialog.computeCoinReward();
                lotteryManager.addCoins(collectDouble? reward.multiply(new Decimal(2)) :reward);
                ((MiningActivity) dialog.getActivity()).onCoinsAdded();
            }
        }
        dialog.dismiss();
    }
}
