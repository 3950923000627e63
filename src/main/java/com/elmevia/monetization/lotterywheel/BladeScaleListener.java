/*
 * Drives BladeFlashImage's opening animation: each frame's value, rising from 0.1 to 1, becomes
 * the view's horizontal scale, and the view is redrawn.
 */
package com.elmevia.monetization.lotterywheel;

import android.animation.ValueAnimator;


class BladeScaleListener implements ValueAnimator.AnimatorUpdateListener {

    final BladeFlashImage flashImage;

    BladeScaleListener(BladeFlashImage flashImage) {
        this.flashImage = flashImage;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {

        float scaleValue = (float) animator.getAnimatedValue();

        flashImage.setScaleX(scaleValue);

        flashImage.invalidate();
    }
}
