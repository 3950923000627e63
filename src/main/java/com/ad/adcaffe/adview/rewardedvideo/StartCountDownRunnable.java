/*
 * Starts the close countdown on the UI thread: it hides the close button, shows the timer with the
 * starting seconds, and picks a fresh timer when no time is saved or a resume timer otherwise.
 * timerRunning makes a second start do nothing until the running timer finishes or is cancelled.
 */
package com.ad.adcaffe.adview.rewardedvideo;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

class StartCountDownRunnable implements Runnable {
    final RewardedVideoActivity activity;
    final long millis;

    StartCountDownRunnable(RewardedVideoActivity activity, long millis) {
        this.activity = activity;
        this.millis = millis;
    }

    public void run() {
        CountDownTimer timer;
        try {
            if(activity.timerRunning == true) return;
            activity.timerRunning = true;
            final long millis = this.millis;
            RewardedVideoActivity.currentView.getCloseButton().setVisibility(View.GONE);
            RewardedVideoActivity.currentView.getTimer_image().setVisibility(View.VISIBLE);
            // Shows whole seconds, so 15000 ms gives 15.
            RewardedVideoActivity.currentView.getTimer_image().setText(millis/1000+"");
            Log.i("adcaffe", "on timer start "+ millis);
            // remainingTime is 0 until the first tick, so a start before any tick runs the full
            // millis; otherwise the resume timer adds 1000 ms, so 7400 ms left runs for 8400 ms.
            if (activity.remainingTime == 0) {
                timer = new FirstCountDownTimer(this, millis, 1000l);
                timer.start();
                activity.currentCountDownTimer = timer;
            }
            else{
                // Resume from the time left when the countdown was stopped
                timer = new ResumeCountDownTimer(this, activity.remainingTime+1000, 1000l);
                timer.start();
                activity.currentCountDownTimer = timer;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
