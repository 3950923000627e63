/*
 * Handles the stage before the end animation. A cancel frees the wheel at once. The end, which
 * also follows a cancel, plays the end animation with the target segment and remaining count while
 * spinning, or with -1 for both otherwise.
 */
package com.elmevia.monetization.lotterywheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;


class SpinCancelListener extends AnimatorListenerAdapter {
    final LotterySpinView spinView;

    SpinCancelListener(LotterySpinView spinView) {
        this.spinView = spinView;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        spinView.busy = false;
        spinView.scheduleHandHint();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (this.spinView.spinning) {
            this.spinView.showSpinEndAnim(spinView.targetSegment, spinView.remainingTimes);
        } else {
            this.spinView.showSpinEndAnim(-1, -1);
        }
    }
}
