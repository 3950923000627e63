/*
 * Receives the SDK's bid result for the rewarded adapter. A response is handed to a
 * BidResponseTask on the worker handler. A failure is reported at once as bid failure code 90,
 * carrying the exception message.
 */
package net.vallara.ads.adadapter.AdcaffepandaRewardedVideoAdapter;

import com.ad.adcaffe.adview.AdCaffeAd;
import com.ad.adcaffe.adview.BidRequestListener;

import net.vallara.ads.base.AdError;
import net.vallara.ads.common.ThreadManager;

class BidRequestCallback implements BidRequestListener {
    final AdcaffepandaRewardedVideoAdapter adapter;

    BidRequestCallback(AdcaffepandaRewardedVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResponse(AdCaffeAd ad) {
        // The response is processed on the worker handler, not on the thread that delivered it.
        ThreadManager.getInstance().getWorkerHandler().post(new BidResponseTask(BidRequestCallback.this, ad));
    }

    @Override
    public void onFail(Exception e) {
        adapter.notifyBidFailed(AdError.create(90, e.getMessage()));
    }
}
