/*
 * Receives the idle-income ad's load result. On success it attaches AdRewardCallback to the ad. On
 * failure it clears cashUseDisabled at once so the chance button works again, and shows a toast.
 */
package com.elmevia.monetization.lotterywheel;

import android.widget.Toast;

import app.interstitial2.AdReadyCallback;


class SpinAdLoadCallback implements AdReadyCallback {
    final LotterySpinView spinView;

    SpinAdLoadCallback(LotterySpinView lotterySpinView) {
        this.spinView = lotterySpinView;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            spinView.idleIncomeAd.setListener(new AdRewardCallback(this));
        }else {
            spinView.cashUseDisabled = false;
            Toast.makeText(spinView.activity, "广告展示失败", Toast.LENGTH_SHORT).show();
        }
    }
}
