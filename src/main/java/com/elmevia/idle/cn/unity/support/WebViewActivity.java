/*
 * Shows one web page in a WebView built in code. onCreate inflates the container, creates and sets
 * up the view, then loads the address from the NativeAPI.URL_SING extra. Links keep opening in the
 * same view through WebViewUrlClient.
 */
package com.elmevia.idle.cn.unity.support;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elmevia.idle.R;

public class WebViewActivity extends AppCompatActivity {

    private WebView webView;
    private FrameLayout container;


    private void initWebView(){
        webView = new WebView(this);
        container.addView(webView);
        webView.setWebViewClient(new WebViewUrlClient(this));
        WebSettings webSettings = webView.getSettings();


        // Together these lay the page out at its own viewport width and zoom it out to fit the
        // screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
    }


    private void loadUrl(String url){
        webView.loadUrl(url);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);

        container = findViewById(R.id.webview_layout);

        Intent intent = getIntent();

        // Must run before loadUrl, which calls webView directly.
        initWebView();

        if (intent != null) {
            String url = intent.getStringExtra(NativeAPI.URL_SING);
            loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Taken out of the container before destroy, so the view tree no longer holds a
            // destroyed WebView.
            container.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
