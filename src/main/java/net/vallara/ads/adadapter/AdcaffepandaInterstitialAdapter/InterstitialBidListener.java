/*
 * Receives the SDK's bid outcome for the interstitial adapter. A response goes to
 * InterstitialBidResponseTask on the worker handler, and a failure is reported at once as a bid
 * failure carrying the exception's message.
 */
package net.vallara.ads.adadapter.AdcaffepandaInterstitialAdapter;

import com.ad.adcaffe.adview.AdCaffeAd;
import com.ad.adcaffe.adview.BidRequestListener;

import net.vallara.ads.base.AdError;
import net.vallara.ads.common.ThreadManager;

class InterstitialBidListener implements BidRequestListener {

    final AdcaffepandaInterstitialAdapter adapter;

    InterstitialBidListener(AdcaffepandaInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResponse(AdCaffeAd ad) {
        ThreadManager.getInstance().getWorkerHandler().post(new InterstitialBidResponseTask(this, ad));
    }

    @Override
    public void onFail(Exception e) {
        adapter.notifyBidFailed(AdError.create(90, e.getMessage()));
    }

}
