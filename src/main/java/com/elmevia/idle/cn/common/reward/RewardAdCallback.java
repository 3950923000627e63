package com.elmevia.idle.cn.common.reward;

import android.os.Handler;

import net.vallara.ads.base.Z;
import net.vallara.ads.common.i_2;

/**
 * Forwards every ad event to the owner's listener first, then updates the owner's state.
 */
class RewardAdCallback implements Z.a_2 {
    final RewardVideoLoader owner;

    RewardAdCallback(RewardVideoLoader owner) {
        this.owner = owner;
    }

    @Override
    public void a() {
        if (owner.listener != null) {
            owner.listener.a();
        }
        // new Handler() uses the calling thread's looper. 5000 ms later a replacement ad is
        // preloaded.
        new Handler().postDelayed(new RewardPreloadTask(this), 5000L);
    }

    @Override
    public void a(int errorCode) {
        if (owner.listener != null) {
            owner.listener.a(errorCode);
        }
        // a(int) is the only event that sets rewardReceived.
        owner.rewardReceived = true;
    }

    @Override
    public void a(i_2 error) {
        if (owner.listener != null) {
            owner.listener.a(error);
        }
    }

    @Override
    public void b() {
        if (owner.listener != null) {
            owner.listener.b();
        }

        // 判断是否 关闭激励广告
        if (!owner.adClosed) {
            owner.adClosed = true;
        }
    }

    // records the ecpm and vendor of the current ad
    @Override
    public void c() {
        if (owner.listener != null) {
            owner.listener.c();
        }

        // With no ad, ecpm falls back to -100.0 and vendorName to the string "null".
        owner.ecpm = owner.rewardAd != null ? owner.rewardAd.getEcpm() : -100.0F;
        owner.vendorName = owner.rewardAd != null ? owner.rewardAd.getVendorConfig().N() : "null";
    }
}
