/*
 * Wraps a loaded rewarded video view as the framework's RewardedAd. Construction attaches a
 * RewardedAdListenerForwarder, so the SDK's show, click, reward and dismiss callbacks reach this
 * ad's notify methods. show plays the view only when the view reports it is loaded, and doRelease
 * frees the view.
 */
package net.vallara.ads.adadapter.AdcaffepandaRewardedVideoAdapter;

import android.app.Activity;

import com.ad.adcaffe.adview.rewardedvideo.RewardedVideoView;

import net.vallara.ads.base.AdError;
import net.vallara.ads.base.RewardedAd;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.common.AdLog;

public class AdcaffeRewardedAd extends RewardedAd {
    private static final String TAG = "AcbAdcaffepandaNativeAd";

    private RewardedVideoView.RewardedvideoAdListener listener;
    private RewardedVideoView rewardedVideoView;

    public AdcaffeRewardedAd(VendorConfig ca, RewardedVideoView view) {
        super(ca);
        listener = new RewardedAdListenerForwarder(this);
        rewardedVideoView = view;
        // Registers the forwarder so that events after loading reach this wrapper.
        rewardedVideoView.setRewardedvideoAdListener(listener);
    }

    @Override
    public void show(Activity activity) {
        AdLog.info(TAG, "show(), rewardedVideoView = " + rewardedVideoView);
        if (rewardedVideoView == null) {
            return;
        }
        AdLog.info(TAG, "showAd(), rewardedVideoAd.isLoaded() = " + rewardedVideoView.isAdLoaded());
        try {
            // If the view is not loaded, show does nothing and no failure is reported.
            if(rewardedVideoView.isAdLoaded()){
                rewardedVideoView.showAd();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            notifyShowFailed(AdError.create(9));
        }
    }

    @Override
    public void doRelease() {
        super.doRelease();
        if (rewardedVideoView != null) {
            rewardedVideoView.release();
            // Nulling the field makes a second doRelease a no-op and makes later show calls return
            // early.
            rewardedVideoView = null;
        }
    }

}
