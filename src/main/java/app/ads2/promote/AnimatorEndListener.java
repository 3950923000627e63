/*
 * End listener attached to the bottom-picture slide; it only passes through to the adapter's
 * default end handling and reads no state.
 */
package app.ads2.promote;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimatorEndListener extends AnimatorListenerAdapter {
    final BottomSlideLayoutListener listener;

    AnimatorEndListener(BottomSlideLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
    }
}
