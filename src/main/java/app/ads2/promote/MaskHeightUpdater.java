/*
 * Writes each animated integer into the mask view's layout height.
 */
package app.ads2.promote;

import android.animation.ValueAnimator;
import android.view.View;

class MaskHeightUpdater implements ValueAnimator.AnimatorUpdateListener {
    final MaskFadeLayoutListener listener;
    final View mask;
    final android.view.ViewGroup.LayoutParams params;

    MaskHeightUpdater(MaskFadeLayoutListener listener, android.view.ViewGroup.LayoutParams layoutParams, View view) {
        this.listener = listener;
        this.params = layoutParams;
        this.mask = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueanimator) {
        params.height = ((Integer)valueanimator.getAnimatedValue()).intValue();
        // Changing the params alone does not re-lay out the view; setLayoutParams reapplies them
        // so each frame re-measures the mask at its new height.
        mask.setLayoutParams(params);
    }
}
