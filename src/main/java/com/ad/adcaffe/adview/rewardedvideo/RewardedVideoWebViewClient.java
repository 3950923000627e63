package com.ad.adcaffe.adview.rewardedvideo;

import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class RewardedVideoWebViewClient extends WebViewClient {
    final RewardedVideoView videoView;

    RewardedVideoWebViewClient(RewardedVideoView videoView) {
        this.videoView = videoView;
    }

    public int loadCount = 0;

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Log.i("AdCaffe2", "ssl error");
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            if (videoView.adDisplayed == null) {
                return false;
            }
            if (loadCount < 1 && videoView.listener != null) {
                videoView.listener.onClick(videoView.self);
                videoView.closeOnTimeout = true;
            }
            loadCount++;
            return videoView.downloader.handleWebViewClick(videoView.adDisplayed, url, loadCount < 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
