/*
 * Receives the SDK's bid outcome for the native adapter. A response goes to NativeBidResponseTask
 * on the main handler, and a failure is reported at once as a bid failure carrying the exception's
 * message.
 */
package net.vallara.ads.adadapter.AdcaffepandaNativeAdapter;

import com.ad.adcaffe.adview.AdCaffeAd;
import com.ad.adcaffe.adview.BidRequestListener;

import net.vallara.ads.base.AdError;
import net.vallara.ads.common.ThreadManager;

class NativeBidListener implements BidRequestListener {

    final AdcaffepandaNativeAdapter adapter;

    NativeBidListener(AdcaffepandaNativeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResponse(AdCaffeAd ad) {
        ThreadManager.getInstance().getMainHandler().post(new NativeBidResponseTask(this, ad));
    }

    @Override
    public void onFail(Exception e) {
        adapter.notifyBidFailed(AdError.create(90, e.getMessage()));
    }

}
