package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for Lottie's LottieAnimationView, with the members the project calls under the names of
 * the build it was written against. No animation file is rendered: a play is a one second
 * ValueAnimator whose start, end and cancel reach the listeners added.
 */
public class LottieAnimationView extends ImageView {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds an animator listener. */
    public void a(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    /** Plays the animation from its start. */
    public void g() {
        animator.start();
    }

    /** Cancels the animation. */
    public void a() {
        animator.cancel();
    }

    /** Whether the animation is playing. */
    public boolean d() {
        return animator.isRunning();
    }

    /** Removes an animator listener that {@link #a(Animator.AnimatorListener)} added. */
    public void resetAnimation(Animator.AnimatorListener listener) {
        animator.removeListener(listener);
    }
}
