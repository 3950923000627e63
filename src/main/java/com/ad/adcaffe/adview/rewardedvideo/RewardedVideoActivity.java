/*
 * Full-screen host for a rewarded video ad: the view to show arrives through the static
 * currentView, which onCreate attaches to its container and onDestroy releases and clears. The
 * view's script bridge calls the public methods here off the UI thread, so each one posts a
 * runnable to start or cancel the countdown, show the close button or grant the reward. Timer
 * state lives in fields shared with those runnables and timers: remainingTime and
 * lastCountdownSeconds carry the countdown across a stop and restart, and timerRunning keeps a
 * second countdown from starting.
 */
package com.ad.adcaffe.adview.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ad.adcaffe.network.NetworkConstants;

import net.vallara.ads.adcaffe.R;

public class RewardedVideoActivity extends Activity {
    /**
     * Set by RewardedVideoView.showAd before the activity starts; being static, it holds one view
     * at a time.
     */
    public static RewardedVideoView currentView;
    public Context activity;
    Runnable closeTimeoutTask;
    Handler handler = new Handler();
    /**
     * Set when playback ends; once true, closeAndReport skips tracking a break.
     */
    boolean timerExpired;
    /**
     * Keeps closeAndReport from tracking a break more than once.
     */
    boolean trackerReported;
    CountDownTimer currentCountDownTimer;
    /**
     * Milliseconds left at the last tick; 0 means nothing has ticked yet, so the next start uses
     * the full length.
     */
    long remainingTime = 0;
    /**
     * Whole seconds shown on the timer at the last onStop, compared later by CloseTimeoutRunnable.
     */
    int lastCountdownSeconds = 0;
    /**
     * True from a countdown start until it finishes or is cancelled; StartCountDownRunnable
     * returns early while it is set.
     */
    boolean timerRunning = false;

    public RewardedVideoActivity() {
        // Built once so onStart can post and onStop can remove the same instance.
        closeTimeoutTask = new CloseTimeoutRunnable(this);
    }

    // Reports the close once, unless the countdown was cancelled before.
    final void closeAndReport() {
        if (!timerExpired && !trackerReported) {
            trackerReported = true;
            if (currentView != null) {
                currentView.getTracker().trackBreak(currentView.getAdDisplayed());
            }
        }
        finish();
    }

    public void cancelCountDown() {
        runOnUiThread(new CancelCountDownRunnable(this));
    }

    public void startCountDown(long millis) {
        runOnUiThread(new StartCountDownRunnable(this, millis));
    }

    public void onRewardEarned() {
        if (currentView != null) {
            currentView.rewardCompleted = true;
        }
        runOnUiThread(new RewardRunnable(this));
    }

    public void showCloseButton() {
        runOnUiThread(new ShowCloseButtonRunnable(this));
    }

    /**
     * Left empty so the back key does not close the ad; the close button is the way out.
     */
    public void onBackPressed() {
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_rewardedvideo);
        try {
            activity = this;
            currentView.setActivity(this);
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.container);
            // For an ad with isadm and admtype both 1 the close button starts hidden.
            if (currentView.getAdDisplayed().isadm == 1 && currentView.getAdDisplayed().admtype == 1) {
                currentView.getCloseButton().setVisibility(View.GONE);
            }
            if (currentView != null) {
                currentView.getCloseButton().setOnClickListener(new CloseButtonListener(this));
                // A view can have only one parent, so it is detached from any earlier one first.
                if (currentView.getParent() != null)
                    ((ViewGroup) currentView.getParent()).removeView(currentView);
                frameLayout.addView(currentView);
                // Starts playback with the placement id stored on the view by requestBid.
                currentView.showPreloadedAd(currentView.getmPlacementID());
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(NetworkConstants.LOG_TAG, "Failed when create RewardedVideoActivity");
            finish();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        try {
            // The timer is cancelled before the view is released and the static field cleared, so
            // no later tick or finish runs against them.
            if (currentCountDownTimer != null) {
                currentCountDownTimer.cancel();
                timerRunning=false;
            }
            if (currentView != null) {
                currentView.release();
            }
            Log.i(NetworkConstants.LOG_TAG, "RewardedVideoActivity Destroy");
            currentView.setActivity(null);
            currentView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onRestart() {
        try {
            // Playback resumes only if time was saved and the close button is still hidden.
            if (remainingTime != 0 && currentView.getCloseButton().getVisibility() != View.VISIBLE) {
                currentView.resumeVideo();
            }
            // With closeOnTimeout set, the countdown restarts; a nonzero remainingTime makes
            // StartCountDownRunnable choose the resume timer.
            if (currentView.closeOnTimeout&&currentView.getCloseButton().getVisibility() != View.VISIBLE) {
                startCountDown(remainingTime);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onRestart();
    }

    protected void onResume() {
        super.onResume();
        Log.i(NetworkConstants.LOG_TAG, "Resume");
    }

    protected void onStart() {
        // The close-timeout check runs after 10000 ms unless onStop removes it first.
        handler.postDelayed(closeTimeoutTask, 10000);
        super.onStart();
    }

    protected void onStop() {
        try {
            if (currentView != null) {
                currentView.pasueVideo();
            }
            if (handler != null) {
                handler.removeCallbacks(closeTimeoutTask);
            }
            try {
                // Saves the shown seconds so the close-timeout check after a restart can tell
                // whether the countdown has moved.
                lastCountdownSeconds = Integer.parseInt(currentView.getTimer_image().getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Adcaffe", "RewardVidewActivity currentCountDownTimerCursor error");
            }
            if (currentCountDownTimer != null) {
                // Clearing timerRunning lets onRestart start a new countdown from remainingTime.
                currentCountDownTimer.cancel();
                timerRunning=false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
        Log.i(NetworkConstants.LOG_TAG, "RewardedVideoActivity Stop");
    }

    /**
     * Handles a redirect timeout: a message whose what is 0 hides the spinner, shows a failure
     * hint and resets clickCount so the ad can be tapped again; other messages are ignored.
     */
    public static class RedirectTimeoutHandler extends Handler {

        public RedirectTimeoutHandler() {
        }

        public void handleMessage(Message message) {
            if (currentView != null) {
                if (message.what != 0)
                    return;
                currentView.hideProgressSpinner();
                currentView.setRedirectHint("Failed to Redirect");
                currentView.setClickCount(0);
                Log.i(NetworkConstants.LOG_TAG, "Redirect Time out");
            }
        }
    }

}
