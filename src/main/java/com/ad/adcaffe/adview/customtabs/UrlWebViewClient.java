/*
 * Drives the in-app browser's WebView. After each page it syncs the owning WebviewActivity's back
 * and forward buttons with the history. It keeps http, https and scheme-less URLs in the WebView
 * and sends other schemes to an external app.
 */
package com.ad.adcaffe.adview.customtabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlWebViewClient extends WebViewClient {
    final WebviewActivity activity;

    UrlWebViewClient(WebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // INVISIBLE hides a button but keeps its layout space.
        if (activity.webView.canGoBack())
            activity.backBtn.setVisibility(View.VISIBLE);
        else
            activity.backBtn.setVisibility(View.INVISIBLE);

        if (activity.webView.canGoForward())
            activity.forwardBtn.setVisibility(View.VISIBLE);
        else
            activity.forwardBtn.setVisibility(View.INVISIBLE);
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Context context = view.getContext();
        try {
            Uri uri = Uri.parse(url);

            String scheme = uri.getScheme();
            // Non-http(s) schemes are handed to an external app when one can handle them.
            if (!TextUtils.isEmpty(scheme) && !scheme.equals("http") && !scheme.equals("https")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The flag is needed because the intent is started from the application context,
                // not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.getApplicationContext().startActivity(intent);
                }
                return true;
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
        // False lets the WebView load the URL itself. This covers http, https, an empty scheme and
        // any exception while parsing or launching.
        return false;
    }
}
