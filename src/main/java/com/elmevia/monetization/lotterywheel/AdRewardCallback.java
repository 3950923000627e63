/*
 * Listens to the idle-income ad started from the chance button. onReward records the reward in
 * pendingInit. onClosed logs a success event only if that flag is set, then always clears
 * cashUseDisabled so the button works again.
 */
package com.elmevia.monetization.lotterywheel;

import app.interstitial2.InterstitialAdListener;
import app.util2.Analytics;


class AdRewardCallback implements InterstitialAdListener {
    final SpinAdLoadCallback loadCallback;

    AdRewardCallback(SpinAdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onClosed() {
        if (loadCallback.spinView.pendingInit)
            Analytics.logEvent("MainPage_DoubleDialog_Success");
        loadCallback.spinView.cashUseDisabled = false;
    }

    @Override
    public void onReward(int amount) {
        loadCallback.spinView.pendingInit = true;
    }

    @Override
    public void onDisplayed() {

    }

    @Override
    public void onClicked() {

    }

}
