/*
 * Wraps one loaded Toutiao express ad as the SDK's express banner. createAdView makes this object
 * the ad's interaction listener, renders the ad and returns its view; the vendor's show and click
 * callbacks then become the displayed and clicked notifications.
 */
package net.vallara.ads.adadapter.ToutiaoBannerAdapter;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import net.vallara.ads.base.ExpressAd;
import net.vallara.ads.base.VendorConfig;

/**
 * A loaded Toutiao express banner; its view renders itself when put on screen.
 */
class ToutiaoBannerAd extends ExpressAd implements TTNativeExpressAd.ExpressAdInteractionListener {
    private final TTNativeExpressAd ad;

    ToutiaoBannerAd(VendorConfig vendorConfig, TTNativeExpressAd ad) {
        super(vendorConfig);
        this.ad = ad;
    }

    @Override
    public View createAdView(Context context) {
        ad.setExpressInteractionListener(this);
        ad.render();
        return ad.getExpressAdView();
    }

    @Override
    protected void doRelease() {
        // Destroys the vendor ad; Ad.release guards it, so this runs at most once per ad.
        ad.destroy();
    }

    @Override
    public void onAdClicked(View view, int type) {
        notifyAdClicked();
    }

    @Override
    public void onAdShow(View view, int type) {
        notifyAdDisplayed();
    }

    @Override
    public void onAdDismiss() {
    }
}
