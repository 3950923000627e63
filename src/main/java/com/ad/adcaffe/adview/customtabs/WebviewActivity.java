/*
 * Shows a web page full-screen in an in-app WebView, loading the URL passed in the EXTRA_URL
 * intent extra. The close, back and forward buttons get small listener classes that reach into the
 * package-private webView and button fields. UrlWebViewClient updates the buttons' visibility
 * after each finished page. A download request is reopened in a Custom Tab, and finishOnResume
 * then makes this activity close when the user returns to it.
 */
package com.ad.adcaffe.adview.customtabs;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.browser.customtabs.CustomTabsIntent;

import com.ad.adcaffe.network.NetworkConstants;

import net.vallara.ads.adcaffe.R;

public class WebviewActivity extends Activity {
    /**
     * Set only after a download URL was handed to a Custom Tab, and read in onResume.
     */
    private boolean finishOnResume = false;
    public static final String EXTRA_URL = "extra.url";
    private AppCompatImageView mCloseBtn;
    /**
     * Package-private so the listener classes and UrlWebViewClient can use these views directly.
     */
    WebView webView;
    AppCompatImageView backBtn, forwardBtn;
    private Activity mActivity;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mActivity = WebviewActivity.this;

        mCloseBtn = findViewById(R.id.webview_activity_close_button);
        mCloseBtn.setOnClickListener(new WebviewCloseListener(this));

        // May be null if the launching intent carries no EXTRA_URL.
        String url = getIntent().getStringExtra(EXTRA_URL);

        webView = (WebView) findViewById(R.id.webview);
        // webViewClient is set by a field initializer, so it already exists here even though it is
        // declared below onCreate.
        webView.setWebViewClient(webViewClient);

        WebSettings webSettings =  webView.getSettings();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // The mixed-content setting exists only from API 21, hence the version check.
            // Compatibility mode lets an https page load some http content.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);


        webView.setDownloadListener(new DownloadStartListener());

        webView.loadUrl(url);

        backBtn = findViewById(R.id.webview_activity_back_button);
        // Both buttons start hidden because there is no history yet. UrlWebViewClient shows each
        // one once a finished page can go back or forward.
        backBtn.setVisibility(View.INVISIBLE);
        backBtn.setOnClickListener(new WebviewBackListener(this));

        forwardBtn = findViewById(R.id.webview_activity_forward_button);
        forwardBtn.setVisibility(View.INVISIBLE);
        forwardBtn.setOnClickListener(new WebviewForwardListener(this));
    }

    private WebViewClient webViewClient = new UrlWebViewClient(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key walks web history first. It falls back to the default key handling
        // only when there is no page to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onResume() {
        // After a download was sent to a Custom Tab, returning here closes the activity instead of
        // showing the page again.
        if(this.finishOnResume) {
            finish();
        }
        super.onResume();
    }

    // Opens downloads in a Custom Tab; the activity finishes once the user comes back.
    private class DownloadStartListener implements DownloadListener {
        private DownloadStartListener() {
        }

        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {

                Log.i(NetworkConstants.LOG_TAG, "url=" + url);
                Log.i(NetworkConstants.LOG_TAG, "userAgent=" + userAgent);
                Log.i(NetworkConstants.LOG_TAG, "contentDisposition=" + contentDisposition);
                Log.i(NetworkConstants.LOG_TAG, "mimetype=" + mimetype);
                Log.i(NetworkConstants.LOG_TAG, "contentLength=" + contentLength);
                Uri uri = Uri.parse(url);
                CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                // Sets the same slide-in and slide-out animations for entering and leaving the
                // Custom Tab.
                intentBuilder.setStartAnimations(WebviewActivity.this.mActivity, R.anim.slide_in_right, R.anim.slide_out_left);
                intentBuilder.setExitAnimations(WebviewActivity.this.mActivity, R.anim.slide_in_right, R.anim.slide_out_left);
                CustomTabsIntent customTabsIntent = intentBuilder.build();
                String packageName = CustomTabsPackageResolver.getCustomTabsPackage(WebviewActivity.this.mActivity);
                // With no resolved package the intent stays unbound, and the system chooses which
                // browser handles it.
                if (packageName != null && packageName.length() > 0) {
                    customTabsIntent.intent.setPackage(packageName);
                }
                customTabsIntent.launchUrl(WebviewActivity.this.mActivity, uri);
                // Set only after launchUrl returns, so a failed launch leaves the activity open on
                // the page.
                WebviewActivity.this.finishOnResume = true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(NetworkConstants.LOG_TAG, "download failed");
            }
        }
    }
}
