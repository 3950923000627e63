/*
 * Watches one spin's end animation and reports its targetIndex and targetCount through onSpinEnd
 * once per run.
 */
package com.elmevia.monetization.lotterywheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;


class SpinAnimListener extends AnimatorListenerAdapter {

    final LotterySpinView spinView;
    final int targetIndex;
    final int targetCount;
    private boolean cancelled;

    SpinAnimListener(LotterySpinView lotterySpinView, int targetIndex, int targetCount) {
        this.spinView = lotterySpinView;
        this.targetIndex = targetIndex;
        this.targetCount = targetCount;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        // Android calls onAnimationEnd right after onAnimationCancel, so this flag stops the end
        // callback from reporting the spin a second time.
        cancelled = true;
        spinView.endAnimView.animate().alpha(0).setDuration(200);
        spinView.onSpinEnd(targetIndex, targetCount);

        // The 200 ms delay matches the fade above, so busy clears once the end view has faded out.
        spinView.postDelayed(new ResetWheelTask(this), 200);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (cancelled) {
            // Cleared so the listener reports again if the animation runs once more.
            cancelled = false;
            return;
        }
        spinView.endAnimView.animate().alpha(0).setDuration(200);
        spinView.onSpinEnd(targetIndex, targetCount);

        spinView.postDelayed(() -> {
            spinView.busy = false;
            spinView.scheduleHandHint();
            spinView.endAnimView.removeAnimatorListener(spinView.endAnimListener);
        }, 200);
    }
}
