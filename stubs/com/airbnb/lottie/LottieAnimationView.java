package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for Lottie's LottieAnimationView, with the members the project calls. No animation file
 * is rendered: a play is a one second ValueAnimator whose start, end and cancel reach the listeners
 * added.
 */
public class LottieAnimationView extends ImageView {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds an animator listener. */
    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    /** Plays the animation from its start. */
    public void playAnimation() {
        animator.start();
    }

    /** Cancels the animation. */
    public void cancelAnimation() {
        animator.cancel();
    }

    /** Whether the animation is playing. */
    public boolean isAnimating() {
        return animator.isRunning();
    }

    /** Removes an animator listener that {@link #addAnimatorListener} added. */
    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        animator.removeListener(listener);
    }
}
