package com.ad.adcaffe.adview.rewardedvideo;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.network.AdLoader;

class RewardedVideoLoadListener implements AdLoader.AdListener {
    final RewardedVideoView videoView;

    RewardedVideoLoadListener(RewardedVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onFailed(Exception e) {
        videoView.bidListener.onFail(e);
    }

    @Override
    public void onSuccess(Ad ad) {
        try {
            videoView.adDisplayed = ad;
            videoView.price = ad.price;
            videoView.buyerType = ad.buyertype;
            videoView.bidListener.onResponse(videoView.self);
        } catch (Exception e) {
            e.printStackTrace();
            videoView.bidListener.onFail(e);
        }

    }
}
