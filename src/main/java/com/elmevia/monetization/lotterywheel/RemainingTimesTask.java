/*
 * Runs on the spin view: it shows or hides the guide hand according to showHandHint, then starts
 * driveAnimator either way. The label's position is its own offsets plus its parent's, which
 * places it in the coordinates of the parent's container.
 */
package com.elmevia.monetization.lotterywheel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


class RemainingTimesTask implements Runnable {
    final LotterySpinView spinView;

    RemainingTimesTask(LotterySpinView lotterySpinView) {
        this.spinView = lotterySpinView;
    }

    @Override
    public void run() {
        if (spinView.showHandHint) {
            TextView remainingTimes = spinView.findViewById(R.id.remaining_times);

            int left = remainingTimes.getLeft() + ((ViewGroup) remainingTimes.getParent()).getLeft();
            int top = remainingTimes.getTop() + ((ViewGroup) remainingTimes.getParent()).getTop();
            int width = remainingTimes.getWidth();
            int height = remainingTimes.getHeight();

            spinView.guideHand.setVisibility(View.VISIBLE);

        } else {
            spinView.guideHand.setVisibility(View.GONE);
        }
        spinView.driveAnimator.start();
    }
}
