/*
 * Wraps a loaded SDK InterstitialView as a framework Interstitial that can be shown. The
 * constructor points the view's listener at an InterstitialEventForwarder, so from then on
 * display, close and click events reach this ad instead of the adapter's load listener.
 */
package net.vallara.ads.adadapter.AdcaffepandaInterstitialAdapter;

import android.app.Activity;

import com.ad.adcaffe.adview.interstitial.InterstitialView;

import net.vallara.ads.base.AdError;
import net.vallara.ads.base.Interstitial;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.common.AdLog;

public class AdcaffeInterstitialAd extends Interstitial {

    private static final String TAG = "AcbAdcaffepandaNativeAd";

    /**
     * Built during field initialization, before the constructor body runs, so it already exists
     * when the constructor installs it on the view.
     */
    private InterstitialView.InterstitialAdListener adListener = new InterstitialEventForwarder(this);
    private InterstitialView interstitialView;

    public AdcaffeInterstitialAd(VendorConfig placement, InterstitialView interstitialView) {
        super(placement);
        this.interstitialView = interstitialView;
        this.interstitialView.setInterstitialAdListener(adListener);
    }

    @Override
    public void onShowAd(Activity activity) {
        AdLog.info(TAG, "show(), interstitialView = " + interstitialView);
        if (interstitialView == null) {
            return;
        }
        AdLog.info(TAG, "showAd(), interstitialAd.isLoaded() = " + interstitialView.isAdLoaded());
        // Any throwable from the SDK becomes a show failure instead of reaching the caller; a view
        // that does not report loaded is not shown and nothing is notified.
        try {
            if (interstitialView.isAdLoaded()) {
                interstitialView.showAd();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyShowFailed(AdError.create(
                    9));
        }
    }

}
