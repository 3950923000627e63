/*
 * Receives the SDK's bid reply on either path. A failed bid is reported with the exception
 * message, and a response moves to the handler thread in BidResponseTask, where the adapter state
 * is updated.
 */
package net.vallara.ads.adadapter.AdcaffepandaBannerAdapter;

import com.ad.adcaffe.adview.AdCaffeAd;
import com.ad.adcaffe.adview.BidRequestListener;

import net.vallara.ads.base.AdError;
import net.vallara.ads.common.ThreadManager;

class BidListenerAdapter implements BidRequestListener {

    final AdcaffepandaBannerAdapter adapter;

    BidListenerAdapter(AdcaffepandaBannerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFail(Exception e) {
        adapter.notifyBidFailed(AdError.create(90, e.getMessage()));
    }

    @Override
    public void onResponse(AdCaffeAd ad) {
        ThreadManager.getInstance().getHandler().post(new BidResponseTask(this, ad));
    }
}
