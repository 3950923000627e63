/*
 * Wraps one loaded Toutiao express ad as the SDK's interstitial. Showing makes this object the
 * ad's interaction listener and then has the vendor show the ad over the given Activity; the
 * vendor's show, click and dismiss callbacks become displayed, clicked and closed notifications,
 * and release destroys the vendor ad.
 */
package net.vallara.ads.adadapter.ToutiaoInterstitialAdapter;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import net.vallara.ads.base.Interstitial;
import net.vallara.ads.base.VendorConfig;

/**
 * A loaded Toutiao interstitial.
 */
class ToutiaoInterstitialAd extends Interstitial implements TTNativeExpressAd.ExpressAdInteractionListener {
    private final TTNativeExpressAd ad;

    ToutiaoInterstitialAd(VendorConfig vendorConfig, TTNativeExpressAd ad) {
        super(vendorConfig);
        this.ad = ad;
    }

    @Override
    protected void onShowAd(Activity activity) {
        // The listener is set before the show call so the callbacks of this show come here.
        ad.setExpressInteractionListener(this);
        ad.showInteractionExpressAd(activity);
    }

    @Override
    protected void doRelease() {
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
        notifyAdClosed();
    }
}
