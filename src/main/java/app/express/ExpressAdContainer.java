/*
 * Wraps an express ad view for a caller's layout. Construction activates the show_express group
 * and then builds the view for the given placement with auto-switch set to 3. The caller adds the
 * view to a ViewGroup and calls destroy when done.
 */
package app.express;

import android.content.Context;
import android.view.ViewGroup;

import app.express2.ExpressAdManagerWrapper;

import net.vallara.ads.expressad.ExpressAdView;

public class ExpressAdContainer {
    private ExpressAdView adView;

    public ExpressAdContainer(Context context, String adPlacement, boolean playBySelf) {
        ExpressAdManagerWrapper.activatePlacement("show_express");
        // The field has the SDK ExpressAdView type but holds the app.express2 subtype of the same
        // name.
        adView = new app.express2.ExpressAdView(context, adPlacement, playBySelf);
        adView.setAutoSwitchAd(3);
    }

    public void destroy() {
        adView.destroy();
    }

    public void addToContainer(ViewGroup container, int width, int height) {
        container.addView(adView, width, height);
    }
}
