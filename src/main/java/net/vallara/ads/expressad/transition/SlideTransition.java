/*
 * Slides the old ad view out left and the new one in from the right at once, each over 500 ms; the
 * old view is removed when its slide ends and endAction runs when the new one lands.
 */
package net.vallara.ads.expressad.transition;

import android.view.View;
import android.view.ViewPropertyAnimator;

import net.vallara.ads.expressad.ExpressAdView;

class SlideTransition implements Transition {

    private static final int DURATION_OUT = 500;
    private static final int DURATION_IN = 500;

    SlideTransition() {

    }

    @Override
    public void play(final ExpressAdView parent, View oldChild, View newChild, final Runnable endAction) {

        if (oldChild != null) {

            oldChild.animate()
                    .translationX(-parent.getMeasuredWidth())
                    .setDuration(DURATION_OUT)
                    .setListener(new RemoveViewListener(this, parent, oldChild)).start();
        }

        // Example: a 1080 px parent starts the new view at 1080 and the old one ends at -1080.
        newChild.setTranslationX(parent.getMeasuredWidth());

        ViewPropertyAnimator animator = newChild.animate();
        animator.translationX(0)
                .setDuration(DURATION_IN)
                .setListener(new SlideInListener(this, endAction, animator)).start();
    }
}
