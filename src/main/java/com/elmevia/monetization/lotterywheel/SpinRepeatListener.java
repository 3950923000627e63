/*
 * When an animation ends with the counter below 1, driveAnimator runs once more; the counter goes
 * back to 0 at each start.
 */
package com.elmevia.monetization.lotterywheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;


class SpinRepeatListener extends AnimatorListenerAdapter {

    final LotterySpinView spinView;
    int repeatCount = 0;

    SpinRepeatListener(LotterySpinView spinView) {
        this.spinView = spinView;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Nothing happens on cancel, but Android calls onAnimationEnd next, so a cancelled run can
        // still restart driveAnimator.
        super.onAnimationCancel(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (repeatCount < 1) {


            spinView.driveAnimator.start();

            repeatCount++;
        }

    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        repeatCount = 0;
    }
}
