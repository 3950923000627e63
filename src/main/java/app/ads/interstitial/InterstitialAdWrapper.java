package app.ads.interstitial;

import android.app.Activity;

import com.welvanor.common.utils.IRGLog;

import net.vallara.ads.base.Interstitial;
import net.vallara.ads.common.AdsError;

/**
 * Holds one Interstitial with the app and ad placement it came from. Every method accepts a null
 * ad: calls do nothing, getVendorName returns null and isExpired returns true.
 */
public class InterstitialAdWrapper {
    String appPlacement;
    String adPlacement;
    private Interstitial ad;

    public InterstitialAdWrapper(String appPlacement, String adPlacement, Interstitial ad) {
        this.ad = ad;
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
    }

    public String getVendorName() {
        if (ad != null) {
            return ad.getVendorConfig().getVendorName();
        }
        return null;
    }

    public interface AdEventListener {
        /**
         * 廣告展示後回調
         */
        void onDisplayed();

        /**
         * 廣告展示失敗
         */
        void onDisplayFailed(AdsError acbError);

        /**
         * 廣告被點擊
         */
        void onClicked();

        /**
         * 廣告關閉
         */
        void onClosed();
    }


    /**
     * Does nothing without an ad; no AdEventListener callback fires in that case.
     */
    public void show(Activity activity) {
        if (ad != null) {
            ad.show(activity);
            IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdWrapper show() appPlacement " + appPlacement + " adPlacement " + adPlacement);
        }
    }

    /**
     * A null listener is passed on as null rather than wrapped. AdListenerAdapter calls its
     * listener without a null check.
     */
    public void setListener(AdEventListener listener) {
        IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdWrapper setInterstitialAdListener() listener " + listener);
        if (listener == null) {
            if (ad != null) {
                ad.setInterstitialAdListener(null);
            }
        } else {
            if (ad != null) {
                ad.setInterstitialAdListener(new AdListenerAdapter(this, listener));
            }
        }
    }

    /**
     * A wrapper without an ad always reports expired, so it is never reported as usable.
     */
    public boolean isExpired() {
        if (ad != null) {
            return ad.isExpired();
        } else {
            return true;
        }
    }

    public void release() {
        if (ad != null) {
            ad.release();
            IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdWrapper release() appPlacement " + appPlacement + " adPlacement " + adPlacement);
        }
    }

}
