/*
 * Calls the page's pauseVideo() function in the interstitial WebView; InterstitialView.pauseVideo
 * posts it to the UI thread.
 */
package com.ad.adcaffe.adview.interstitial;

class PauseVideoRunnable implements Runnable {
    final InterstitialView view;

    PauseVideoRunnable(InterstitialView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.imageWebView.loadUrl("javascript:pauseVideo()");
    }
}
