/*
 * Ends one rotation pass. Until hasStarted is set, each pass starts another, so the wheel keeps
 * turning. Once it is set, the stop animation plays and spinRotateAnimator is dropped with its
 * listeners, so it sends no more callbacks.
 */
package com.elmevia.monetization.lotterywheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * <p> Description : 单次转盘转动
 */

class SpinFinishListener extends AnimatorListenerAdapter {
    final LotterySpinView spinView;

    SpinFinishListener(LotterySpinView lotterySpinView) {
        this.spinView = lotterySpinView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);


        if (spinView.hasStarted) {

            spinView.playStopAnim();

            spinView.spinRotateAnimator.removeAllListeners();//释放这个动画接口
            spinView.spinRotateAnimator = null;
        } else {
            spinView.startWheelSpin();
        }

    }
}
