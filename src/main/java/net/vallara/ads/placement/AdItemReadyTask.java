/*
 * Posted by AdItemReadyListener after an ad is disposed; when run, removes that ad from the
 * listener's controller.
 */
package net.vallara.ads.placement;

import net.vallara.ads.base.Ad;

class AdItemReadyTask implements Runnable {
    final AdItemReadyListener listener;
    final Ad item;

    AdItemReadyTask(AdItemReadyListener listener, Ad item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void run() {
        listener.controller.removeAd(item);
    }
}
