/*
 * Shows a web page full-screen. onCreate inflates the container, creates a WebView in code, adds
 * it there, and then loads the URL passed under NativeAPI.URL_SING. Links go through
 * UrlOverrideClient, and onDestroy detaches and destroys the WebView.
 */
package com.garrobex.idle.cn.unity.support;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.garrobex.idle.R;

public class WebViewActivity extends AppCompatActivity {

    private WebView webView;
    private FrameLayout contentLayout;

    private void initWebView() {
        webView = new WebView(this);
        contentLayout.addView(webView);
        webView.setWebViewClient(new UrlOverrideClient(this));
        WebSettings webSettings = webView.getSettings();
        // Together these two settings give the page a wide viewport and zoom it out to fit the
        // screen width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
    }

    private void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);

        contentLayout = findViewById(R.id.webview_layout);

        Intent intent = getIntent();
        // The WebView must exist before loadUrl, which calls into it directly.
        initWebView();
        if (intent != null) {
            loadUrl(intent.getStringExtra(NativeAPI.URL_SING));
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // It is detached from the container before destroy() so that no parent still holds a
            // destroyed WebView.
            contentLayout.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
