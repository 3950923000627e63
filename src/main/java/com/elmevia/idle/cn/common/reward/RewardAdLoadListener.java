package com.elmevia.idle.cn.common.reward;

import android.util.Log;

import java.util.List;

import net.vallara.ads.base.Z;
import net.vallara.ads.common.i_2;
import net.vallara.ads.rewarded.c_2;

import com.elmevia.idle.executor.TaskExecutor;

class RewardAdLoadListener implements c_2.a_2 {
    final RewardVideoLoader owner;

    RewardAdLoadListener(RewardVideoLoader owner) {
        this.owner = owner;
    }

    @Override
    public void a(c_2 adLoader, List<Z> ads) {
        // Empty result: nothing is shown, and the loading view waits for the finish callback
        // below.
        if (ads.isEmpty()) {
            Log.e("RewardAdVideo", "onAdReceived() size is empty");
        } else {
            // Only the first ad is used. The callback is attached before showing so no event is
            // missed.
            owner.rewardAd = ads.get(0);
            owner.rewardAd.a(owner.adCallback);
            owner.rewardAd.a(owner.activity, "");
        }
    }

    @Override
    public void a(c_2 adLoader, i_2 acbError) {
        // A non-null error removes the loading view at once and hands the error to the caller's
        // listener.
        if (acbError != null) {
            Log.e("RewardAdVideo", "onAdFinished() acbError: " + acbError.b());
            owner.removeLoadingView();
            if (owner.listener != null) {
                owner.listener.a(acbError);
            }
        } else {
            // No error: the loading view is removed after 1000 ms instead of right away.
            TaskExecutor.schedule(() -> owner.removeLoadingView(), 1000L);
        }
    }
}
