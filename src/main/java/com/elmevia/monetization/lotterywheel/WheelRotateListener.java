/*
 * Holds the two light rotations for the next round of the light animation. When its animation ends
 * it posts WheelRotateTask to the spin view, so the restart runs as a later message rather than
 * inside the end callback.
 */
package com.elmevia.monetization.lotterywheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * <p> Description : 光束转动监听器
 */
class WheelRotateListener extends AnimatorListenerAdapter {

    final LotterySpinView spinView;
    final float startRotation;
    final float endRotation;

    /**
     * @param startRotation 起始
     * @param endRotation 结束
     */
    WheelRotateListener(LotterySpinView lotterySpinView, float startRotation, float endRotation) {
        this.spinView = lotterySpinView;
        this.startRotation = startRotation;
        this.endRotation = endRotation;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        spinView.post(new WheelRotateTask(this));

    }
}
