/*
 * Keeps a RewardFlashButton's flash in step with its animator. It parks the flash just off the
 * left edge whenever a sweep starts, ends or is cancelled. After a sweep ends, it uses the
 * button's handler to schedule the next sweep 500 ms later.
 */
package view;

import android.animation.Animator;
import android.animation.ValueAnimator;

class FlashAnimatorListener implements Animator.AnimatorListener {
    final RewardFlashButton button;

    FlashAnimatorListener(RewardFlashButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        button.flashX = -button.flashBitmap.getWidth();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        button.flashX = -button.flashBitmap.getWidth();

        if (button.handler != null) {
            button.handler.postDelayed(new RestartFlashRunnable(this), 500);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        button.flashX = -button.flashBitmap.getWidth();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        // Cancels the animator once stopFlash has cleared running. Otherwise it picks CLEAR while
        // pressed and SRC_ATOP when not, as the mode onDraw uses to blend the flash.
        ValueAnimator valueAnimator = (ValueAnimator) animator;
        try {
            if (!button.running) {
                animator.cancel();
                return;
            }
            button.currentMode = button.pressed ? button.clearMode : button.srcAtopMode;
        } catch (Exception e) {}
    }
}
