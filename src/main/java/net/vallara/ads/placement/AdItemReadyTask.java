package net.vallara.ads.placement;

import net.vallara.ads.base.BaseAd;

class AdItemReadyTask implements Runnable {
    final AdItemReadyListener listener;
    final BaseAd item;

    AdItemReadyTask(AdItemReadyListener listener, BaseAd item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void run() {
        // Runs on the ThreadManager handler; a disposed ad is removed from the pool like an
        // invalid one.
        listener.controller.removeAD(item);
    }
}
