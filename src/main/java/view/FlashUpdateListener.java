/*
 * Moves the flash on each frame, from -flashWidth at fraction 0 to -flashWidth + flashTravel at
 * fraction 1, and redraws; for example, width 40 and travel 280 run from -40 to 240.
 */
package view;

import android.animation.ValueAnimator;

class FlashUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final RewardFlashButton button;

    FlashUpdateListener(RewardFlashButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // update translate
        button.flashX = -button.flashBitmap.getWidth() + button.flashTravel * valueAnimator.getAnimatedFraction();
        button.invalidate();
    }
}
