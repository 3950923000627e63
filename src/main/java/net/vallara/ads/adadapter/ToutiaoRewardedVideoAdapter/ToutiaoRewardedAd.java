/*
 * Wraps one loaded Toutiao rewarded video. show makes this object the vendor ad's listener and
 * plays the video in the given Activity. The vendor's show, video bar click, reward check and
 * close callbacks become shown, clicked, rewarded and closed notifications.
 */
package net.vallara.ads.adadapter.ToutiaoRewardedVideoAdapter;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import net.vallara.ads.base.RewardedAd;
import net.vallara.ads.base.VendorConfig;

/**
 * A loaded Toutiao rewarded video; only a reward the vendor verified is passed on.
 */
class ToutiaoRewardedAd extends RewardedAd implements TTRewardVideoAd.RewardAdInteractionListener {
    private final TTRewardVideoAd ad;

    ToutiaoRewardedAd(VendorConfig vendorConfig, TTRewardVideoAd ad) {
        super(vendorConfig);
        this.ad = ad;
    }

    @Override
    public void show(Activity activity) {
        ad.setRewardAdInteractionListener(this);
        ad.showRewardVideoAd(activity);
    }

    @Override
    public void onAdShow() {
        notifyShown();
    }

    @Override
    public void onAdVideoBarClick() {
        notifyClicked();
    }

    @Override
    public void onRewardVerify(boolean verified) {
        // A failed check sends nothing, so the app hears of no reward for that view.
        if (verified) {
            notifyRewarded();
        }
    }

    @Override
    public void onAdClose() {
        notifyClosed();
    }
}
