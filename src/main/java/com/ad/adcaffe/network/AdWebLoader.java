/*
 * Opens an ad's click URL in an off-screen WebView built on the application context, with
 * JavaScript and mixed content enabled, and lets RedirectWebViewClient follow the redirects. The
 * client reads and updates canNavigate, redirectCount and listener directly. When asked, load also
 * starts a 20-second timer through RedirectTimeoutTask and handler, which cancelTimeout clears.
 */
package com.ad.adcaffe.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.adview.interstitial.InterstitialActivity;

public class AdWebLoader {

    public interface TimeoutListener {
        void onTimeout();
    }

    TimeoutListener listener;
    private Ad ad;

    Context context;

    private AdTracker callback;

    boolean canNavigate = true;

    /**
     * RedirectTimeoutTask sends its what=0 message to this handler; cancelTimeout removes every
     * pending task and message on it.
     */
    final InterstitialActivity.RedirectTimeoutHandler handler = new InterstitialActivity.RedirectTimeoutHandler();

    int redirectCount = 0;
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    public AdWebLoader(Context context, AdTracker callback, Ad ad, TimeoutListener listener) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.listener = listener;
        this.ad = ad;
        webView = new WebView(this.context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        Log.i(NetworkConstants.LOG_TAG, "UA: " + webView.getSettings().getUserAgentString());
    }

    public void cancelTimeout() {
        handler.removeCallbacksAndMessages(null);
    }

    public void load(String clickUrl, boolean redirect, String referrer) {
        // Resets the redirect count for each load, and a new client is attached each time, so
        // counts are kept per load.
        redirectCount = 0;
        if (redirect) {
            // The timer is started only for redirect loads; 20000 ms is twenty seconds.
            handler.postDelayed(new RedirectTimeoutTask(this), 20000);
        }
        webView.setWebViewClient(new RedirectWebViewClient(this));
        if (webView == null) {
            webView = new WebView(context);
        }
        webView.loadUrl(clickUrl);
    }

    public void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
        Log.i(NetworkConstants.LOG_TAG, "Redirect: Stop webview loading");
    }

}
