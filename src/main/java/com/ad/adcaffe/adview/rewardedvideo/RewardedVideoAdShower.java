package com.ad.adcaffe.adview.rewardedvideo;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.network.AdLoader;
import com.ad.adcaffe.network.NetworkConstants;

public class RewardedVideoAdShower {
    public RewardedVideoAdShower(Context context, RewardedVideoView videoView){
        this.context = context;
        this.videoView = videoView;
        this.listener = videoView.getRewardedvideoAdListener();
        this.loader   = new AdLoader(this.context);
    }

    private Context context;


    private RewardedVideoView videoView;

    private com.ad.adcaffe.adview.rewardedvideo.RewardedVideoView.RewardedvideoAdListener listener;

    private Ad adDisplayed;

    private AdLoader loader;

    public AdLoader getLoader() {
        return loader;
    }

    public void showAd(RewardedVideoView videoView , String showRequestID, String placementID){
        adDisplayed = videoView.getAdDisplayed();
        if (adDisplayed != null) {
            if(adDisplayed.isadm == 1) {
                videoView.setVisibility(View.VISIBLE);
                videoView.getImageView().setVisibility(View.GONE);
                videoView.getImageWebView().setVisibility(View.VISIBLE);
                videoView.getImageWebView().loadDataWithBaseURL(null, adDisplayed.adm, "text/html", "UTF-8", null);
                videoView.getTracker().trackWithMacros(adDisplayed,showRequestID, placementID);
                videoView.getRewardedvideoAdListener().onShow(videoView);
            } else {
                videoView.setVisibility(View.GONE);
                videoView.getRewardedvideoAdListener().onNoAdAvailable(videoView);
            }
        } else {
            videoView.setVisibility(View.GONE);
            Log.i(NetworkConstants.LOG_TAG, "rewardedvideoViewController showAd");
            videoView.getRewardedvideoAdListener().onNoAdAvailable(videoView);
        }
    }

    public void showAd(String showRequstID, String placementID) {
        showAd(videoView, showRequstID , placementID);
    }

    public Ad getAd() {
       return adDisplayed;
    }
}
