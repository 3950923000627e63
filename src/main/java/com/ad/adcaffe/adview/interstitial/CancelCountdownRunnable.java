/*
 * Marks the activity as completed and stops its close-button countdown timer, if one was created.
 */
package com.ad.adcaffe.adview.interstitial;

class CancelCountdownRunnable implements Runnable {
    final InterstitialActivity activity;

    CancelCountdownRunnable(InterstitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.isCompleted = true;
        if (activity.countDownTimer != null) {
            activity.countDownTimer.cancel();
        }
    }
}
