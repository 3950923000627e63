/*
 * Posted by AdItemListener when an ad turns invalid; when run, removes that ad from the listener's
 * controller.
 */
package net.vallara.ads.placement;

import net.vallara.ads.base.Ad;

class AdItemListenerTask implements Runnable {
    final AdItemListener listener;
    final Ad item;

    AdItemListenerTask(AdItemListener listener, Ad item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void run() {
        listener.controller.removeAd(item);
    }
}
