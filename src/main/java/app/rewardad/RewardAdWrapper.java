/*
 * Wraps one loaded rewarded ad together with the app and ad placement it was obtained for,
 * forwarding calls to the ad and logging show and release. setRewardListener wraps the caller's
 * listener in a RewardAdListenerAdapter, which reads appPlacement and adPlacement from this
 * wrapper for its logs.
 */
package app.rewardad;

import android.app.Activity;

import com.welvanor.common.utils.IRGLog;

import net.vallara.ads.base.RewardedAd;
import net.vallara.ads.common.AdsError;

public class RewardAdWrapper {
    private static final String TAG = "RewardAdWrapper";
    private RewardedAd ad;
    /**
     * Package-private so RewardAdListenerAdapter can read both names for its log lines.
     */
    String appPlacement;
    String adPlacement;

    public RewardAdWrapper(String appPlacement, String adPlacement, RewardedAd ad) {
        this.ad = ad;
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
    }

    public String getVendorName() {
        return this.ad.getVendorConfig().getVendorName();
    }

    public void show(Activity activity) {
        this.ad.show(activity);
        IRGLog.i(TAG, "AcbRewardAdWrapper show()  appPlacement " + this.appPlacement + " adPlacement " + this.adPlacement);
    }

    public void setRewardListener(RewardListener listener) {
        // Passing null clears the ad's listener; any non-null listener gets a fresh adapter around
        // it.
        if (listener == null) {
            this.ad.setRewardedAdListener(null);
        } else {
            this.ad.setRewardedAdListener(new RewardAdListenerAdapter(this, listener));
        }

    }

    public void setMuted(boolean mute) {
        this.ad.setMuted(mute);
    }

    public boolean isExpired() {
        return this.ad.isExpired();
    }

    public boolean isMuted() {
        return this.ad.isMuted();
    }

    public void release() {

        this.ad.release();
        IRGLog.i(TAG, "AcbRewardAdWrapper release()  appPlacement " + this.appPlacement + " adPlacement " + this.adPlacement);
    }

    public interface RewardListener {
        void onAdClicked();

        void onAdDisplayFailed(AdsError error);

        void onAdClosed();

        void onRewarded(int amount);

        void onAdDisplayed();
    }
}
