/*
 * Keeps navigation inside the WebView: each link is loaded into the same view and true is
 * returned, so no other app is asked to open it.
 */
package com.elmevia.idle.cn.unity.support;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewUrlClient extends WebViewClient {
    private final WebViewActivity activity;

    WebViewUrlClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
