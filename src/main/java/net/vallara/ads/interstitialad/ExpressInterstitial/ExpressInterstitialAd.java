/*
 * Adapts an ExpressAd to the Interstitial base. Showing hands this object to
 * InterstitialAdActivity, which then calls createView to build the full-screen view. The express
 * ad's show and click callbacks become interstitial events, and releasing the interstitial
 * releases the express ad.
 */
package net.vallara.ads.interstitialad.ExpressInterstitial;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import net.vallara.ads.base.ExpressAd;
import net.vallara.ads.base.Interstitial;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.common.utils.ConfigUtils;
import net.vallara.ads.interstitialad.ExpressInterstitial.a.ExpressInterstitialView;
import net.vallara.ads.interstitialad.InterstitialAdActivity;

/**
 * An express ad shown full screen by InterstitialAdActivity, in the effect layout that the vendor's
 * "effect" setting names (express_1 to express_3, else express_2). Its display and clicks are
 * the interstitial's.
 */
public class ExpressInterstitialAd extends Interstitial implements ExpressAd.ShowListener {
    private final ExpressAd expressAd;

    public ExpressInterstitialAd(VendorConfig vendorConfig, ExpressAd expressAd) {
        super(vendorConfig);
        this.expressAd = expressAd;
        // Registering in the constructor means onShown and onClicked reach this object for the
        // express ad's whole life.
        expressAd.setExpressAdListener(this);
    }

    public ExpressAd getExpressAd() {
        return expressAd;
    }

    @Override
    protected void onShowAd(Activity activity) {
        InterstitialAdActivity.start(activity, this);
    }

    public View createView(Activity activity) {
        // The activity's content view only supplies layout parameters to the inflation; the built
        // view is not attached to it, and the caller places it.
        return ExpressInterstitialView.create(activity, (ViewGroup) activity.findViewById(android.R.id.content),
                ExpressInterstitialView.Effect.fromName(ConfigUtils.optString(getVendorConfig().getParams(), "", "effect")), this);
    }

    @Override
    public void onShown(ExpressAd ad) {
        notifyAdDisplayed();
    }

    @Override
    public void onClicked(ExpressAd ad) {
        notifyAdClicked();
    }

    @Override
    protected void doRelease() {
        // Releasing the interstitial frees the wrapped express ad as well.
        expressAd.release();
    }
}
