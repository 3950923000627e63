/*
 * Implemented by LotteryWheelLayout, which registers itself through the spin view's
 * setSpinListener.
 */
package com.elmevia.monetization.lotterywheel;

public interface LotteryWheelCallback {
    void onRewardReady(int type);

    void onGoMining();
    void startWheelAnimation();
}
