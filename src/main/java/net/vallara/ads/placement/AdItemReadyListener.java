package net.vallara.ads.placement;

import net.vallara.ads.base.BaseAd;
import net.vallara.ads.common.ThreadManager;

class AdItemReadyListener implements BaseAd.DisposeListener {
    final AdPlacementController controller;

    AdItemReadyListener(AdPlacementController controller) {
        this.controller = controller;
    }

    @Override
    public void onAdDisposed(BaseAd item) {
        // Posting defers removeAD until after the dispose callback returns.
        ThreadManager.getInstance().getHandler().post(new AdItemReadyTask(this, item));
    }
}
