/*
 * Delayed task from BidResponseTask that releases the bid once its lifetime ends, unless a load
 * has begun.
 */
package net.vallara.ads.adadapter.AdcaffepandaBannerAdapter;

class BannerReleaseTask implements Runnable {

    final BidResponseTask parent;

    BannerReleaseTask(BidResponseTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.outer.adapter.releaseAd();
    }
}
