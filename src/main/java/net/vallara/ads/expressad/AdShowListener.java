package net.vallara.ads.expressad;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.welvanor.common.analytics.IRGAnalytics;

import net.vallara.ads.base.ExpressAd;

class AdShowListener implements ExpressAd.ShowListener {
    final ExpressAdView owner;

    AdShowListener(ExpressAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onShown(ExpressAd expressAd) {
        if (owner.expressAdViewListener != null) {
            owner.expressAdViewListener.onAdShow(owner);
        }

        // Expires the shown ad once it has been shown.
        owner.shownAd.forceExpire();

        final String vendor = owner.shownAd.ad.getVendorConfig().getVendorName().toLowerCase(Locale.ENGLISH);
        // && binds tighter than ||, so names ending in "banner" pass without the empty check. The
        // event is logged twice, once with the ad unit id as a parameter and once with none.
        if (!TextUtils.isEmpty(vendor) && vendor.endsWith("express") || vendor.endsWith("banner")) {
            Map<String, Object> params = new HashMap<>();
            params.put(owner.shownAd.ad.getVendorConfig().getAdUnitId(), "");
            IRGAnalytics.logEventToAppsFlyer("lib_3", params);
            IRGAnalytics.logEventToAppsFlyer("lib_3", null);
        }
    }

    @Override
    public void onClicked(ExpressAd expressAd) {
        if (owner.expressAdViewListener != null) {
            owner.expressAdViewListener.onAdClicked(owner);
        }
    }
}
