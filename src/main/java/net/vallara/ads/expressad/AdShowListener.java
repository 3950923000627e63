package net.vallara.ads.expressad;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.vallara.ads.base.ExpressAd;
import net.vallara.ads.common.analytics.AnalyticsReporter;

class AdShowListener implements ExpressAd.ShowListener {
    final ExpressAdView owner;

    AdShowListener(ExpressAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onShown(ExpressAd expressAd) {
        if (owner.expressAdViewListener != null) {
            owner.expressAdViewListener.onAdShown(owner);
        }

        // Expires the shown ad once it has been shown.
        owner.shownAd.forceExpire();

        final String vendor = owner.shownAd.ad.getVendor().getName().toLowerCase(Locale.ENGLISH);
        // && binds tighter than ||, so names ending in "banner" pass without the empty check. The
        // event is logged twice, once with the event key as a parameter and once with none.
        if (!TextUtils.isEmpty(vendor) && vendor.endsWith("express") || vendor.endsWith("banner")) {
            Map<String, Object> params = new HashMap<>();
            params.put(owner.shownAd.ad.getVendorConfig().getEventKey(), "");
            AnalyticsReporter.logEvent("lib_3", params);
            AnalyticsReporter.logEvent("lib_3", null);
        }
    }
}
