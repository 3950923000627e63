/*
 * When a wheel animation ends while layout.animating is true, posts a task that clicks spinView
 * and clears the flag; posting defers this until the current animator callback returns.
 */
package com.elmevia.monetization.lotterywheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class WheelEndListener extends AnimatorListenerAdapter {

    final LotteryWheelLayout layout;

    WheelEndListener(LotteryWheelLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (layout.animating) {
            layout.post(() -> {
                layout.spinView.performClick();
                layout.animating = false;
            });
        }
    }
}
