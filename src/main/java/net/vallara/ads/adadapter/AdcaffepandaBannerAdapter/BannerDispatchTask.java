/*
 * Runs releaseAd on the handler thread when the adapter is cancelled.
 */
package net.vallara.ads.adadapter.AdcaffepandaBannerAdapter;

class BannerDispatchTask implements Runnable {

    final AdcaffepandaBannerAdapter adapter;

    BannerDispatchTask(AdcaffepandaBannerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.releaseAd();
    }
}
