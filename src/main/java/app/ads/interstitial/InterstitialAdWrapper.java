package app.ads.interstitial;

import android.app.Activity;

import com.welvanor.common.utils.IRGLog;

import net.vallara.ads.base.H;
import net.vallara.ads.common.i_2;

/**
 * Holds one H with the app and ad placement it came from. Every method accepts a null H: calls do
 * nothing, getVendorName returns null and isExpired returns true.
 */
public class InterstitialAdWrapper {
    String appPlacement;
    String adPlacement;
    private H ad;

    public InterstitialAdWrapper(String appPlacement, String adPlacement, H ad) {
        this.ad = ad;
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
    }

    public String getVendorName() {
        if (ad != null) {
            return ad.getVendor().e();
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
        void onDisplayFailed(i_2 acbError);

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
     * Does nothing without an H; no AdEventListener callback fires in that case.
     */
    public void show(Activity activity) {
        if (ad != null) {
            ad.a(activity, "");
            IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdWrapper show() appPlacement " + appPlacement + " adPlacement " + adPlacement);
        }
    }

    public void show(Activity activity, H.a_2 showCallback) {
        if (ad != null) {
            ad.a(activity, showCallback, "");
            IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdWrapper show(x,y) appPlacement " + appPlacement + " adPlacement " + adPlacement);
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
                // The cast selects the H.b_2 overload of a for the null argument.
                ad.a((H.b_2) null);
            }
        } else {
            if (ad != null) {
                ad.a(new AdListenerAdapter(this, listener));
            }
        }
    }

    /**
     * A wrapper without an H always reports expired, so it is never reported as usable.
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
