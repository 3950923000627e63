package net.vallara.ads.placement;

import net.vallara.ads.base.BaseAd;

class AdItemListenerTask implements Runnable {
    final AdItemListener listener;
    final BaseAd item;

    AdItemListenerTask(AdItemListener listener, BaseAd item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void run() {
        // Runs on the ThreadManager handler, not on the thread that reported the ad invalid.
        listener.controller.removeAD(item);
    }
}
