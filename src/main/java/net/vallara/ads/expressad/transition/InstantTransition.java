/*
 * Switches ads with no animation: drops the old child if there is one and runs endAction at once,
 * before play returns.
 */
package net.vallara.ads.expressad.transition;

import android.view.View;

import net.vallara.ads.expressad.ExpressAdView;

class InstantTransition implements Transition {

    InstantTransition() {

    }

    @Override
    public void play(ExpressAdView parent, View oldChild, View newChild, Runnable endAction) {

        if (oldChild != null) {

            parent.removeView(oldChild);
        }

        endAction.run();
    }
}
