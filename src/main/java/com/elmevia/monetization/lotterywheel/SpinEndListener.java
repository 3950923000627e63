/*
 * Chains the stop animation to the wheel spin: when that animation finishes, or after a cancel
 * since onAnimationEnd follows one, startWheelSpin begins the rotation.
 */
package com.elmevia.monetization.lotterywheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

     /**
     * <p> Description : 点击停止动画监听器
     */


    class SpinEndListener extends AnimatorListenerAdapter {
        final LotterySpinView spinView;

        SpinEndListener(LotterySpinView lotterySpinView) {
            this.spinView = lotterySpinView;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            spinView.startWheelSpin(); // 开始转动
        }
    }
