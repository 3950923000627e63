/*
 * Runnable that builds a fresh native ad on the adapter and starts a bid for the first configured
 * placement id. The bid result goes to the adapter's bid listener.
 */
package net.vallara.ads.adadapter.AdcaffepandaNativeAdapter;

import com.ad.adcaffe.adview.native_ad.AdCaffeNativeAd;
import com.ad.adcaffe.adview.native_ad.NativeAdAdapter;

class RequestBidTask implements Runnable {

    final AdcaffepandaNativeAdapter adapter;

    RequestBidTask(AdcaffepandaNativeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // Replaces any native ad the adapter already held.
        adapter.nativeAd = new AdCaffeNativeAd(adapter.context);
        adapter.nativeAd.setAdapter(new NativeAdAdapter(50, 50, 380, 200));
        adapter.nativeAd.requestBid(adapter.vendorConfig.getPlacementIds()[0],
                adapter.bidListener);
    }
}
