/*
 * One GDT rewarded video with its RewardVideoAD, serving both as the RewardedAd shown to the user
 * and as the vendor's listener. RewardedVideoManager creates it and calls load. The end of
 * loading, success or error, goes back to the manager with the placement id, and the manager
 * decides whether the adapter hears it. Show, click, reward and close become the RewardedAd's
 * notices.
 */
package net.vallara.ads.adadapter.GdtRewardedVideoAdapter;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;

import net.vallara.ads.base.AdError;
import net.vallara.ads.base.RewardedAd;
import net.vallara.ads.base.VendorConfig;

/**
 * One GDT rewarded video as an ad: RewardedVideoManager loads it, and it hears the vendor's
 * events.
 */
class RewardedVideoAdListener extends RewardedAd implements RewardVideoADListener {
    GdtRewardedVideoAdapter adapter;
    private RewardVideoAD rewardVideoAD;
    private String posId;

    RewardedVideoAdListener(VendorConfig vendorConfig) {
        super(vendorConfig);
    }

    /**
     * adapter and posId are set before loadAD because onADLoad and onError pass posId to the
     * manager, which reads adapter to deliver the result.
     */
    final void load(GdtRewardedVideoAdapter adapter, String posId) {
        this.adapter = adapter;
        this.posId = posId;
        rewardVideoAD = new RewardVideoAD(adapter.context, posId, this);
        rewardVideoAD.loadAD();
    }

    @Override
    public void show(Activity activity) {
        rewardVideoAD.showAD(activity);
    }

    @Override
    public void onADLoad() {
        RewardedVideoManager.getInstance().onLoaded(posId, this, null);
    }

    @Override
    public void onError(com.qq.e.comm.util.AdError error) {
        RewardedVideoManager.getInstance().onLoaded(posId, this,
                AdError.createVendorError("GdtRewardedVideo", error.getErrorCode() + " " + error.getErrorMsg()));
    }

    @Override
    public void onADShow() {
        notifyShown();
    }

    @Override
    public void onADClick() {
        notifyClicked();
    }

    @Override
    public void onReward() {
        notifyRewarded();
    }

    @Override
    public void onADClose() {
        notifyClosed();
    }
}
