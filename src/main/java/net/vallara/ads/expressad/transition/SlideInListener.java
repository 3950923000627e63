/*
 * Completes a SlideTransition: when the new child's slide-in ends or is cancelled it runs
 * endAction, then unhooks itself from the animator.
 */
package net.vallara.ads.expressad.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewPropertyAnimator;

class SlideInListener extends AnimatorListenerAdapter {

    final SlideTransition transition;
    final Runnable endAction;
    final ViewPropertyAnimator animator;

    SlideInListener(SlideTransition transition, Runnable endAction, ViewPropertyAnimator animator) {
        this.transition = transition;
        this.endAction = endAction;
        this.animator = animator;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        endAction.run();
        // animate() hands out one shared ViewPropertyAnimator per view, so clearing the listener
        // keeps later animations of this view from running endAction again.
        animator.setListener(null);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        endAction.run();
        animator.setListener(null);
    }
}
