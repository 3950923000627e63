/*
 * Posted by the activity ten seconds after onStart and removed in onStop; it compares the
 * countdown text with the seconds saved at the last stop and reveals the close button if they
 * match.
 */
package com.ad.adcaffe.adview.rewardedvideo;

import android.view.View;

class CloseTimeoutRunnable implements Runnable {
    final RewardedVideoActivity activity;

    CloseTimeoutRunnable(RewardedVideoActivity activity) {
        this.activity = activity;
    }

    // Shows the close button when the countdown has not moved since the last stop.
    public void run() {
        if (RewardedVideoActivity.currentView != null
                && RewardedVideoActivity.currentView.getCloseButton().getVisibility() != View.VISIBLE) {
            int curr;
            try {
                // If the timer text is not a whole number, parsing fails and the button is left as
                // it is.
                curr = Integer.parseInt(RewardedVideoActivity.currentView.getTimer_image().getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            if(curr==activity.lastCountdownSeconds){
                RewardedVideoActivity.currentView.getCloseButton().setVisibility(View.VISIBLE);
            }

        }
    }
}
