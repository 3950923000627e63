/*
 * Countdown used when no time has been saved yet; each tick writes the whole seconds left to the
 * timer button and stores the remaining milliseconds in the activity, so a later restart can
 * resume.
 */
package com.ad.adcaffe.adview.rewardedvideo;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

class FirstCountDownTimer extends CountDownTimer {
    final StartCountDownRunnable runnable;

    FirstCountDownTimer(StartCountDownRunnable runnable, long countDown, long interval) {
        super(countDown, interval);
        this.runnable = runnable;
    }

    /**
     * Hides the timer, shows the close button and clears timerRunning; when the view closes on
     * timeout and no reward was given yet, it grants the reward through onRewardEarned.
     */
    public void onFinish() {
        try {
            Log.i("adcaffe", "on finish ");
            RewardedVideoActivity.currentView.getTimer_image().setVisibility(View.GONE);
            RewardedVideoActivity.currentView.getCloseButton().setVisibility(View.VISIBLE);
            runnable.activity.timerRunning=false;
            if (RewardedVideoActivity.currentView.closeOnTimeout && !RewardedVideoActivity.currentView.rewardCompleted) {
                runnable.activity.onRewardEarned();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onTick(long millisUntilFinished) {
        try {
            // Integer division truncates, so 4999 ms left shows 4.
            RewardedVideoActivity.currentView.getTimer_image().setText(millisUntilFinished / 1000 + "");
            runnable.activity.remainingTime = millisUntilFinished;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
