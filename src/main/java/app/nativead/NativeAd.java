/*
 * Wraps one SDK native ad together with the app placement and ad placement it was loaded for,
 * passing readiness, expiry, vendor and release calls straight to the SDK object.
 */
package app.nativead;

import net.vallara.ads.base.VendorConfig;

public class NativeAd {
    /**
     * Package-private so AdClickForwarder can log both placements.
     */
    String adPlacement;
    String appPlacement;
    private net.vallara.ads.base.NativeAd ad;

    public interface ClickListener {
        void onAdClick();
    }

    public NativeAd(String appPlacement, String adPlacement, net.vallara.ads.base.NativeAd ad) {
        this.ad = ad;
        this.adPlacement = adPlacement;
        this.appPlacement = appPlacement;
    }

    public net.vallara.ads.base.NativeAd getAd() {
        return ad;
    }

    /**
     * SDK clicks go through an AdClickForwarder, which logs and then calls listener.
     */
    public void setClickListener(ClickListener listener) {
        ad.setNativeAdListener(new AdClickForwarder(this, listener));
    }

    public String getAdPlacement() {
        return adPlacement;
    }

    public String getAppPlacement() {
        return appPlacement;
    }

    public VendorConfig getVendor() {
        return ad.getVendorConfig();
    }

    public boolean isReady() {
        return ad.isAdLoaded();
    }

    public boolean isExpired() {
        return ad.isExpired();
    }

    public void release() {
        ad.release();
    }
}
