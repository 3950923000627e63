/*
 * Runnable that defers controller.processLoadRequest(context, ad), so a load request for one
 * AdLoader can be posted and run later.
 */
package net.vallara.ads.placement;

import android.content.Context;

class AdLoadTask implements Runnable {
    final AdPlacementController controller;
    final Context context;
    final AdLoader ad;

    AdLoadTask(AdPlacementController controller, Context context, AdLoader ad) {
        this.controller = controller;
        this.context = context;
        this.ad = ad;
    }

    @Override
    public void run() {
        controller.processLoadRequest(context, ad);
    }
}
