/*
 * On the main thread, creates a new InterstitialView for the adapter and starts a bid with the
 * adapter's bid listener. Each run replaces any view already held in adapter.interstitialView.
 */
package net.vallara.ads.adadapter.AdcaffepandaInterstitialAdapter;

import com.ad.adcaffe.adview.interstitial.InterstitialView;

class CreateInterstitialViewTask implements Runnable {

    final AdcaffepandaInterstitialAdapter adapter;

    CreateInterstitialViewTask(AdcaffepandaInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.interstitialView = new InterstitialView(adapter.context);
        // Requires at least one placement id; AdAdapter.requestBid fails the bid without one.
        adapter.interstitialView.requestBid(adapter.vendorConfig.getPlacementIds()[0], adapter.bidListener);

    }

}
