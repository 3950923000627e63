/*
 * Controls the interstitial WebView. While a page loads, the WebView is hidden and the view's
 * spinner is shown; when the page finishes, the spinner is hidden and the page is shown. SSL
 * errors cancel the load. Navigations from a displayed ad go through the view's click handler, and
 * only the first one is reported as a click.
 */
package com.ad.adcaffe.adview.interstitial;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {
    final InterstitialView view;
    /**
     * Counts the navigations handled while an ad is displayed. It is never reset here, so it keeps
     * growing for the life of this client.
     */
    public int overrideCount = 0;

    AdWebViewClient(InterstitialView view) {
        this.view = view;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.view.hideProgressSpinner();
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        view.setVisibility(View.GONE);
        this.view.showProgressSpinner();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler errorHandler, SslError error) {
        Log.i("AdCaffe2", "ssl error");
        // Cancelling the handler aborts the load instead of proceeding over the bad certificate.
        errorHandler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        try {
            // With no ad attached, returning false lets the WebView load the URL itself.
            if (this.view.adDisplayed == null) {
                return false;
            } else {
                // only the first redirect is reported as a click
                if (this.overrideCount < 1) {
                    if (this.view.mInterstitialAdListener != null) {
                        this.view.mInterstitialAdListener.onClick(this.view.mInterstitialView);
                    }
                }

                ++this.overrideCount;

                // The last argument is true only for the first navigation: after the increment, a
                // count of 1 gives true, and counts of 2 or more give false.
                return this.view.mDownloadClickHelper.
                        handleWebViewClick(this.view.adDisplayed, url, this.overrideCount < 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
