package net.vallara.ads.expressad.transition;

import android.view.View;

import net.vallara.ads.expressad.ExpressAdView;

/**
 * Implementations here take care of removing oldChild from parent, either at once or after
 * animating, so callers should not rely on it staying attached.
 */
interface Transition {

    /**
     * A transition should perform actions on the views and
     * finally call "endAction" in order to complete the transition.
     * <p>
     * A transition may hide/show oldChild/newChild before calling "endAction".
     *
     * @param parent A parent view
     * @param oldChild A view that was previously rendered within parent or null
     * @param newChild A view to be rendered in parent
     * @param endAction A runnable to call when the transition has finished executing
     */
    void play(ExpressAdView parent, View oldChild, View newChild, Runnable endAction);
}
