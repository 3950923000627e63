/*
 * Turns a tap on the ad image into one recorded click: it passes the shown ad to the click
 * handler, with a callback that shows the progress panel, then notifies the ad listener.
 */
package com.ad.adcaffe.adview.rewardedvideo;

import android.view.View;

class AdClickListener implements View.OnClickListener {
    final RewardedVideoView videoView;

    AdClickListener(RewardedVideoView view) {
        videoView = view;
    }

    public void onClick(View view) {
        try {
            // Only the first tap counts; clickCount returns to 0 through setClickCount, which the
            // redirect-timeout handler calls.
            if (videoView.adDisplayed != null && videoView.clickCount == 0) {
                videoView.clickCount += 1;
                videoView.downloader.handleImageClick(videoView.adDisplayed,new BuyerTypeThreeCallback(this));
                videoView.listener.onClick(videoView.self);
            }
        } catch (Exception e) {
            e.printStackTrace();
            videoView.listener.onFail(e);
        }
        return;
    }
}
