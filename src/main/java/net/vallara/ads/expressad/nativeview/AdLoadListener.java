/*
 * Passes ad-content updates from a NativeAd to its NativeAdView, which drops its cached container;
 * the plain onUpdate signal is ignored.
 */
package net.vallara.ads.expressad.nativeview;

import net.vallara.ads.base.Ad;
import net.vallara.ads.base.NativeAd;

class AdLoadListener implements NativeAd.UpdateListener {
    final NativeAdView owner;

    AdLoadListener(NativeAdView nativeAdView) {
        owner = nativeAdView;
    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void onAdUpdate(Ad ad) {
        owner.handleAdUpdate();
    }
}
