/*
 * Receives load results for the adapter's BannerView during preload. A failure is reported at once
 * as a vendor error carrying the exception message, and a success is handed to BannerLoadedTask on
 * the handler. The click, show and no-ad callbacks do nothing here.
 */
package net.vallara.ads.adadapter.AdcaffepandaBannerAdapter;

import com.ad.adcaffe.adview.banner.BannerView;

import net.vallara.ads.base.AdError;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.ThreadManager;

class BannerListenerAdapter2 implements BannerView.BannerAdListener {

    final AdcaffepandaBannerAdapter adapter;

    BannerListenerAdapter2(AdcaffepandaBannerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(BannerView banner) {

    }

    @Override
    public void onFail(Exception e) {
        AdLog.info("AdcaffepandaNativeAdapter", "onLoadFailed");
        adapter.notifyLoadFailed(AdError.createVendorError("Adcaffe Banner", e.getMessage()));
    }

    @Override
    public void onLoaded(BannerView banner) {
        // The view is passed on as given; BannerLoadedTask handles the null case.
        ThreadManager.getInstance().getHandler().post(new BannerLoadedTask(this, banner));
    }

    @Override
    public void onNoAdAvailable(BannerView banner) {

    }

    @Override
    public void onShow(BannerView banner) {

    }
}
