/*
 * Counts down before the close button appears. Each tick writes the whole seconds left into the
 * timer button; on finish, the timer is hidden and the close button is shown. It works on
 * InterstitialActivity's shared static interstitialView.
 */
package com.ad.adcaffe.adview.interstitial;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

class CloseButtonCountDownTimer extends CountDownTimer {
    final CountdownStartRunnable owner;

    CloseButtonCountDownTimer(CountdownStartRunnable runnable, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = runnable;
    }

    @Override
    public void onFinish() {

        Log.i("adcaffe", "on finish ");

        InterstitialActivity.interstitialView.getTimer_image().setVisibility(View.GONE);
        InterstitialActivity.interstitialView.getCloseButton().setVisibility(View.VISIBLE);
    }

    @Override
    public void onTick(long millisUntilFinished) {

        // Integer division truncates, so 4500 ms left shows "4".
        InterstitialActivity.interstitialView.getTimer_image().setText(millisUntilFinished / 1000 + "");
    }
}
