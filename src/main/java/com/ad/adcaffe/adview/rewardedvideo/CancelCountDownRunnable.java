/*
 * Run on the UI thread when playback ends: it marks the timer expired, which stops closeAndReport
 * from tracking a break, and cancels any running countdown.
 */
package com.ad.adcaffe.adview.rewardedvideo;

class CancelCountDownRunnable implements Runnable {
    final RewardedVideoActivity activity;

    CancelCountDownRunnable(RewardedVideoActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.timerExpired = true;
        if (activity.currentCountDownTimer != null) {
            activity.currentCountDownTimer.cancel();
            activity.timerRunning=false;
        }
    }
}
