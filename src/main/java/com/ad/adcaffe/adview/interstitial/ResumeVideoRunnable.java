/*
 * Calls the page's resumeVideoPlay() function in the interstitial WebView;
 * InterstitialView.resumeVideo posts it to the UI thread.
 */
package com.ad.adcaffe.adview.interstitial;

class ResumeVideoRunnable implements Runnable {
    final InterstitialView view;

    ResumeVideoRunnable(InterstitialView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.imageWebView.loadUrl("javascript:resumeVideoPlay()");
    }
}
