/*
 * Splash ad that triggers shared SDK initialization, checks the result and a placement id, then
 * creates a SplashAD that fetches and shows into the given container, with a SplashAdListener
 * built around this object.
 */
package net.vallara.ads.adadapter.GdtSplashAd;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;

import net.vallara.ads.vendor.GdtAdCommon;
import net.vallara.ads.base.SplashAd;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.base.AdError;
import net.vallara.ads.common.AdLog;

public class GdtSplashAd extends SplashAd {

    public GdtSplashAd(VendorConfig vendorConfig) {
        super(vendorConfig);
    }

    @Override
    public void onLoad(final Activity activity, final ViewGroup container) {
        // Called with nulls; success is judged only by isAlreadyInit afterwards, and a false
        // result fails with 22 before any placement check.
        GdtAdCommon.ensureInit(null, null);
        AdLog.debug("GdtAdCommon.isAlreadyInit()   "+GdtAdCommon.isAlreadyInit());
        if (!GdtAdCommon.isAlreadyInit()) {
            notifyFailed(AdError.create(22));
            return;
        }
        // Only the first placement id is used. A missing or empty id fails with 15.
        final String[] placementIds = getVendorConfig().getPlacementIds();
        final String posId = placementIds.length > 0 ? placementIds[0] : null;
        if (TextUtils.isEmpty(posId)) {
            notifyFailed(AdError.create(15));
            return;
        }
        SplashAD splashAD = new SplashAD(activity, posId, new SplashAdListener(this),5000);
        splashAD.fetchAndShowIn(container);
    }
}
