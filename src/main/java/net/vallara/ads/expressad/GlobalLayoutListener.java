/*
 * One-shot layout listener that starts a transition once the new ad view is laid out. On its first
 * callback it removes itself, then plays from the previous ad view, or the owner's default view
 * when there is none, to the new one.
 */
package net.vallara.ads.expressad;

import android.os.Build;
import android.view.ViewTreeObserver;

import net.vallara.ads.expressad.transition.TransitionStyle;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ExpressAdView owner;
    final TransitionStyle manager;
    final ExpressAdView.ShownAd holder;
    final Runnable task;

    GlobalLayoutListener(ExpressAdView owner, TransitionStyle manager, ExpressAdView.ShownAd holder, Runnable task) {
        this.owner = owner;
        this.manager = manager;
        this.holder = holder;
        this.task = task;
    }

    @Override
    public void onGlobalLayout() {
        // removeOnGlobalLayoutListener exists only from API 16; older versions need the deprecated
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            owner.shownAd.adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            //noinspection deprecation
            owner.shownAd.adView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        manager.play(owner, holder == null ? owner.defaultView : holder.adView, owner.shownAd.adView, task);
    }
}
