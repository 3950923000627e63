/*
 * Handles throttled taps on the extra-chance control. cashUseDisabled is set before the ad loads
 * and cleared by SpinAdLoadCallback on failure or by AdRewardCallback on close, so taps in between
 * are ignored.
 */
package com.elmevia.monetization.lotterywheel;

import app.util2.Analytics;

import view.click.ThrottledClickListener;


class ChanceClickListener extends ThrottledClickListener{
    final LotterySpinView spinView;

    ChanceClickListener(LotterySpinView lotterySpinView) {
        this.spinView = lotterySpinView;
    }

    @Override
    protected void onThrottledClick() {

            if (!spinView.cashUseDisabled) {
                spinView.cashUseDisabled = true;
                Analytics.logEvent("MainPage_SlydeAddChance_Clicked");
                spinView.loadIdleIncomeAd();
            }

    }
}
