/*
 * Load-phase listener that InterstitialPreloadTask attaches to the view. A successful load is
 * moved onto the main handler as InterstitialLoadedTask. An SDK failure is reported right away as
 * a vendor load failure carrying the exception message. Display and click events are not handled
 * here; they reach InterstitialEventForwarder after the loaded ad takes over the view.
 */
package net.vallara.ads.adadapter.AdcaffepandaInterstitialAdapter;

import com.ad.adcaffe.adview.interstitial.InterstitialView;

import net.vallara.ads.base.AdError;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.ThreadManager;

class InterstitialListener implements InterstitialView.InterstitialAdListener {

    final AdcaffepandaInterstitialAdapter adapter;

    InterstitialListener(AdcaffepandaInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoaded(InterstitialView interstitialView) {
        ThreadManager.getInstance().getMainHandler().post(new InterstitialLoadedTask(this, interstitialView));
    }

    @Override
    public void onNoAdAvailable(InterstitialView interstitialView) {
        // Only logged; this callback reports neither a load failure nor a loaded ad.
        AdLog.info("AdcaffepandaInterstitialAdapter", "onNoAdAvailable");
    }

    @Override
    public void onFail(Exception e) {
        AdLog.info("AdcaffepandaInterstitialAdapter", "onLoadFailed");
        adapter.notifyLoadFailed(AdError.createVendorError("Adcaffe Interstitial",
                e.getMessage()));
    }

    @Override
    public void onShow(InterstitialView interstitialView) {

    }

    @Override
    public void onDismiss(InterstitialView interstitialView) {

    }

    @Override
    public void onClick(InterstitialView interstitialView) {
    }

}
