package app.rewardad;

import android.app.Activity;

import com.welvanor.common.utils.IRGLog;

import net.vallara.ads.base.Z;
import net.vallara.ads.common.i_2;

/**
 * Ties one ad to the app placement and ad unit it was fetched for. These names appear in the logs
 * here and in RewardAdListenerAdapter.
 */
public class RewardAdWrapper {
    private static final String TAG = "RewardAdWrapper";
    private Z ad;
    String appPlacement;
    String adPlacement;

    public RewardAdWrapper(String appPlacement, String adPlacement, Z ad) {
        this.ad = ad;
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
    }

    public String getVendorName() {
        return this.ad.getVendor().e();
    }

    public void show(Activity activity) {
        this.ad.a(activity, "");
        IRGLog.i(TAG, "AcbRewardAdWrapper show()  appPlacement " + this.appPlacement + " adPlacement " + this.adPlacement);
    }

    /**
     * Null detaches the listener. Any other value is wrapped in a new RewardAdListenerAdapter on
     * each call.
     */
    public void setRewardListener(RewardListener listener) {
        if (listener == null) {
            this.ad.a((Z.a_2)null);
        } else {
            this.ad.a(new RewardAdListenerAdapter(this, listener));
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

    /**
     * The log runs after release and reads only the wrapper's own placement fields.
     */
    public void release() {

        this.ad.release();
        IRGLog.i(TAG, "AcbRewardAdWrapper release()  appPlacement " + this.appPlacement + " adPlacement " + this.adPlacement);
    }

    public interface RewardListener {
        void onAdClicked();

        void onAdDisplayFailed(i_2 error);

        void onAdClosed();

        void onRewarded(int amount);

        void onRewardCompleted();
    }
}
