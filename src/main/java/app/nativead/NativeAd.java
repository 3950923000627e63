package app.nativead;

import net.vallara.ads.base.U;
import net.vallara.ads.base.za;

/**
 * Pairs an ad object with the app and ad placement it was loaded for. Most methods delegate to
 * that object.
 */
public class NativeAd {
    String adPlacement;
    String appPlacement;
    private U ad;

    public interface ClickListener {
        void onAdClick();
    }

    public NativeAd(String appPlacement, String adPlacement, U ad) {
        this.ad = ad;
        this.adPlacement = adPlacement;
        this.appPlacement = appPlacement;
    }

    public U getAd() {
        return ad;
    }

    /**
     * Each call registers a new AdClickForwarder on the ad object.
     */
    public void setClickListener(ClickListener listener) {
        ad.b(new AdClickForwarder(this, listener));
    }

    public String getAdPlacement() {
        return adPlacement;
    }

    public String getAppPlacement() {
        return appPlacement;
    }

    public za getVendor() {
        return ad.getVendor();
    }

    public boolean isReady() {
        return ad.o();
    }

    public boolean isExpired() {
        return ad.isExpired();
    }

    public void release() {
        ad.release();
    }
}
