package net.vallara.ads.placement;

import net.vallara.ads.base.BaseAd;
import net.vallara.ads.common.ThreadManager;

class AdItemListener implements BaseAd.ValidityListener {
    final AdPlacementController controller;

    AdItemListener(AdPlacementController controller) {
        this.controller = controller;
    }

    @Override
    public void onAdRefreshed(BaseAd item) {
    }

    @Override
    public void onAdInvalid(BaseAd item) {
        // removeAD is posted rather than called, so pool changes happen on the handler's thread.
        ThreadManager.getInstance().getHandler().post(new AdItemListenerTask(this, item));
    }
}
