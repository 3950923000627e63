/*
 * Starts the close-button countdown for a duration in milliseconds. It hides the close button,
 * shows the timer with the starting seconds, and stores a new timer with a one-second interval in
 * the activity so it can be cancelled later.
 */
package com.ad.adcaffe.adview.interstitial;

import android.util.Log;
import android.view.View;

class CountdownStartRunnable implements Runnable {
    final InterstitialActivity activity;
    final long duration;

    CountdownStartRunnable(InterstitialActivity activity, long duration) {
        this.activity = activity;
        this.duration = duration;
    }

    @Override
    public void run() {

        try {
            InterstitialActivity.interstitialView.getCloseButton().setVisibility(View.GONE);
            InterstitialActivity.interstitialView.getTimer_image().setVisibility(View.VISIBLE);
            // Whole seconds are shown, so 5000 ms shows "5".
            InterstitialActivity.interstitialView.getTimer_image().setText(duration / 1000 + "");
            Log.i("adcaffe", "on timer start " + duration);
            activity.countDownTimer = new CloseButtonCountDownTimer(this, duration, 1000L);
            activity.countDownTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
