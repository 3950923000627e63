/*
 * Forwards a displayed banner's click and show events to its BannerAdWrapper; the load-time
 * callbacks are left empty, because BannerListenerAdapter2 reports loading.
 */
package net.vallara.ads.adadapter.AdcaffepandaBannerAdapter;

import com.ad.adcaffe.adview.banner.BannerView;

class BannerListenerAdapter implements BannerView.BannerAdListener {

    final BannerAdWrapper owner;

    BannerListenerAdapter(BannerAdWrapper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(BannerView banner) {
        owner.notifyAdClicked();
    }

    @Override
    public void onFail(Exception e) {

    }

    @Override
    public void onLoaded(BannerView banner) {

    }

    @Override
    public void onNoAdAvailable(BannerView banner) {

    }

    @Override
    public void onShow(BannerView banner) {
        owner.notifyAdDisplayed();
    }
}
