package net.vallara.ads.fake;

import android.app.Activity;

import net.vallara.ads.base.RewardedAd;
import net.vallara.ads.base.VendorConfig;

/**
 * A placeholder rewarded ad, delivered when a placement has no fill and falls back to fake ads.
 * Shown, it plays nothing and reports what a watched video does: displayed, rewarded, closed.
 */
public class FakeRewardedAd extends RewardedAd {
    public FakeRewardedAd(VendorConfig vendorConfig) {
        super(vendorConfig);
    }

    @Override
    public void show(Activity activity) {
        notifyShown();
        notifyRewarded();
        notifyClosed();
    }
}
