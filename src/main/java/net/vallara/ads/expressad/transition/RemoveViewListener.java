/*
 * Removes a slid-out ad view from its ExpressAdView once SlideTransition's exit animation
 * finishes.
 */
package net.vallara.ads.expressad.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import net.vallara.ads.expressad.ExpressAdView;

class RemoveViewListener extends AnimatorListenerAdapter {

    final SlideTransition transition;
    final ExpressAdView parent;
    final View view;

    RemoveViewListener(SlideTransition transition, ExpressAdView parent, View view) {
        this.transition = transition;
        this.parent = parent;
        this.view = view;
    }

    /**
     * Android reports onAnimationEnd after a cancel as well, so the view is removed either way.
     */
    @Override
    public void onAnimationEnd(Animator animation) {

        parent.removeView(view);
    }
}
