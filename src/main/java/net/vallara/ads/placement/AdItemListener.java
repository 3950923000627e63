/*
 * Ignores ad refreshes; when an ad turns invalid, posts an AdItemListenerTask to the ThreadManager
 * handler, which then removes that ad from the controller.
 */
package net.vallara.ads.placement;

import net.vallara.ads.base.Ad;
import net.vallara.ads.common.ThreadManager;

class AdItemListener implements Ad.ValidityListener {
    final AdPlacementController controller;

    AdItemListener(AdPlacementController controller) {
        this.controller = controller;
    }

    @Override
    public void onAdRefreshed(Ad item) {
    }

    @Override
    public void onAdInvalid(Ad item) {
        ThreadManager.getInstance().getHandler().post(new AdItemListenerTask(this, item));
    }
}
