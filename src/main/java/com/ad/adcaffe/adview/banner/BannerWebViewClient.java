/*
 * WebViewClient for the banner's markup web view. It cancels any page with an SSL error. It
 * reports only the first URL load as a click to the banner ad listener, and hands every load to
 * AdClickHandler, whose return value decides whether the WebView loads the URL itself.
 */
package com.ad.adcaffe.adview.banner;

import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BannerWebViewClient extends WebViewClient {
    final BannerView banner;

    public int urlLoadCount = 0;
    BannerWebViewClient(BannerView view) {
        this.banner = view;
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        Log.i("AdCaffe2", "ssl error");
        // cancel() stops the load instead of proceeding past the certificate error.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        try {
            // With no ad attached, returning false lets the WebView load the URL itself, with no
            // click reported.
            if (this.banner.adDisplayed == null)
                return false;
            // The counter is never reset, so only the first load handled by this client counts as
            // a click.
            if (this.urlLoadCount < 1 && this.banner.mBannerAdListener != null)
                this.banner.mBannerAdListener.onClick(this.banner.mBannerView);
            this.urlLoadCount = this.urlLoadCount + 1;
            // After the increment, the flag is true only on the first load (1 < 2) and false from
            // the second (2 < 2). Exceptions return false, so the WebView loads the URL itself.
            return this.banner.mDownloadClickHelper.handleWebViewClick(this.banner.adDisplayed, url, (this.urlLoadCount < 2));
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }
}
