/*
 * Presents a loaded BannerView as an ExpressAd: the view is shown and returned on request, and its
 * click and show events come back as this ad's clicked and displayed notices.
 */
package net.vallara.ads.adadapter.AdcaffepandaBannerAdapter;

import android.content.Context;
import android.view.View;

import com.ad.adcaffe.adview.banner.BannerView;

import net.vallara.ads.base.ExpressAd;
import net.vallara.ads.base.VendorConfig;

/**
 * Wraps a loaded BannerView as a ExpressAd.
 */
public class BannerAdWrapper extends ExpressAd {

    private static final String TAG = "AcbAdcaffepandaNativeAd";

    private BannerView banner;
    private BannerView.BannerAdListener listener = new BannerListenerAdapter(this);

    public BannerAdWrapper(VendorConfig placement, BannerView banner) {
        super(placement);
        this.banner = banner;
    }

    @Override
    public View createAdView(Context context) {
        // Setting the listener before showAd routes the show and click events to this wrapper;
        // each call returns the same view object.
        banner.setBannerAdListener(listener);
        banner.showAd();
        return banner;
    }

    @Override
    protected void doRelease() {
        super.doRelease();
        if (banner != null) {
            banner = null;
        }
    }
}
