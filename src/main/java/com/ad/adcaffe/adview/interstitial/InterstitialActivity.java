/*
 * Shows an interstitial ad full-screen by hosting an InterstitialView that is handed over through
 * a static field before the activity starts. onCreate moves that view into the container, sets the
 * close button's visibility and listener, and shows the preloaded ad. onStop and onRestart pause
 * and resume its video. onDestroy releases the view and clears the static reference, so each
 * launch needs a fresh view. The public spinner and countdown methods post runnables to the UI
 * thread, so they can be called from other threads.
 */
package com.ad.adcaffe.adview.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.network.NetworkConstants;

import net.vallara.ads.adcaffe.R;

public class InterstitialActivity extends Activity {
    /**
     * Static hand-off slot: it must be set before launch and is set back to null in onDestroy.
     */
    public static InterstitialView interstitialView;
    CountDownTimer countDownTimer;
    final Handler closeHandler = new Handler();
    public Context context;
    /**
     * Guards against reporting the same break twice.
     */
    boolean hasTracked;

    /**
     * When true, trackAndFinish closes without reporting a break.
     */
    boolean isCompleted;

    /**
     * Reports a break for the displayed ad at most once, and only if the ad is not completed. It
     * then always finishes, even if tracking throws.
     */
    final void trackAndFinish() {
        try {
            if (interstitialView != null) {
                Ad adDisplayed = interstitialView.getAdDisplayed();
                if (!isCompleted && !hasTracked) {
                    hasTracked = true;
                    interstitialView.getTracker().trackBreak(adDisplayed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    public void showProgressSpinner() {
        runOnUiThread(new CancelCountdownRunnable(this));
    }

    public void startCountdown(long timeout) {
        runOnUiThread(new CountdownStartRunnable(this, timeout));
    }

    public void hideProgressSpinner() {
        runOnUiThread(new ShowCloseButtonRunnable(this));
    }

    /**
     * Left empty without calling super, so the back key never dismisses the ad.
     */
    public void onBackPressed() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial);
        try {
            this.context = this;

            if (interstitialView != null) {
                interstitialView.setActivity(this);

            } else {
                finish();
            }
            FrameLayout container = (FrameLayout) findViewById(R.id.container);

            // The close button starts hidden when isadm and admtype are both 1, and visible for
            // any other ad.
            if(interstitialView.getAdDisplayed().isadm == 1 && interstitialView.getAdDisplayed().admtype == 1) {
                interstitialView.getCloseButton().setVisibility(android.view.View.INVISIBLE);
            }else{
                interstitialView.getCloseButton().setVisibility(android.view.View.VISIBLE);
            }

            if (interstitialView != null) {
                //initialize closebutton here
                interstitialView.getCloseButton().setOnClickListener(new CloseClickListener(this));
                // A view can have only one parent, so it is detached from any earlier container
                // before addView, which would otherwise throw.
                if (((ViewGroup)interstitialView.getParent()) != null) {
                    ((ViewGroup)interstitialView.getParent()).removeView(interstitialView);
                }
                container.addView(interstitialView);
                interstitialView.showPreloadedAd(interstitialView.getmPlacementID());
            } else {
                finish();
            }
        }catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Removes the delayed runnables posted by onResume so they cannot run after destroy.
        closeHandler.removeCallbacksAndMessages(null);
        try {
            if(countDownTimer != null) {
                countDownTimer.cancel();
            }
            if(interstitialView != null) {
                interstitialView.release();
            }

            Log.i(NetworkConstants.LOG_TAG, "InterstitialActivity Destroy");

            interstitialView.setActivity(null);
            interstitialView  = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onRestart() {
        try {
            Ad ad = interstitialView.getAdDisplayed();
            // Video is resumed only for ads with isadm equal to 1 when the activity returns from
            // being stopped.
            if (ad.isadm == 1) {
                interstitialView.resumeVideo();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onRestart();
    }

    protected void onResume() {
        // Each resume posts another runnable with a 10-second delay. All pending ones are removed
        // in onDestroy.
        closeHandler.postDelayed(new ShowCloseIfHiddenRunnable(this), 10000L);
        super.onResume();
        Log.i(NetworkConstants.LOG_TAG, "Resume");
    }

    protected void onStop() {
        try {
            if (interstitialView != null) {
                interstitialView.pauseVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
        Log.i(NetworkConstants.LOG_TAG, "InterstitialActivity Stop");
    }

    /**
     * Handles redirect timeouts. Message code 0 hides the spinner, shows a failure hint and resets
     * the click count to 0. Other codes, and a null view, are ignored.
     */
    public static class RedirectTimeoutHandler extends Handler {
        public void handleMessage(Message msg) {
            if (interstitialView != null) {
                int what = msg.what;
                if (what == 0) {
                    interstitialView.hideProgressSpinner();
                    interstitialView.setRedirectHint("Failed to Redirect");
                    interstitialView.setClickCount(0);
                    Log.i(NetworkConstants.LOG_TAG, "Redirect Time out");
                }
            }
        }
    }
}
