/*
 * Feeds each frame's animated float from a ValueAnimator into LotteryWheelLayout.startAngle, so
 * the wheel's rotation follows the animator; the animator must produce Float values or the cast
 * fails.
 */
package com.elmevia.monetization.lotterywheel;

import android.animation.ValueAnimator;
import android.text.SpannableString;

class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final LotteryWheelLayout layout;

    ProgressUpdateListener(LotteryWheelLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (Float) animation.getAnimatedValue();

        String progressText = progress == 0.0F ? "0" : String.format("%.3f", Float.valueOf(progress));
        new SpannableString(progressText);
        layout.startAngle = progress;
    }
}
