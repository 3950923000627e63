/*
 * WebViewClient for AdWebLoader that decides, for each navigation, whether to stay in the WebView
 * or hand the URL to another app. It stops further navigation after a main-frame HTTP error,
 * cancels on SSL errors, and answers favicon requests locally. It changes the owner's state
 * directly, raising redirectCount and clearing canNavigate.
 */
package com.ad.adcaffe.network;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import net.vallara.ads.adcaffe.R;

class RedirectWebViewClient extends WebViewClient {

    final AdWebLoader owner;

    RedirectWebViewClient(AdWebLoader owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.i(NetworkConstants.LOG_TAG, "Redirect onPageFinished: " + url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.i(NetworkConstants.LOG_TAG, "Redirect onPageStarted: " + url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.i(NetworkConstants.LOG_TAG, errorCode + " " + description + " " + failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        Log.i(NetworkConstants.LOG_TAG, "" + errorResponse.getStatusCode());
        // Only main-frame errors end the load; errors on images or scripts are just logged.
        if (request.isForMainFrame()) {
            owner.listener.onTimeout();
            owner.canNavigate = false;
        }
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Log.i(NetworkConstants.LOG_TAG, "ssl error");
        // Cancelling rejects the certificate, so the page with the SSL error does not load.
        handler.cancel();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        // A favicon request gets a local response whose mime type is the drawable string and whose
        // data is null, so no network fetch is made for it.
        if (url.endsWith("/favicon.ico")) {
            String iconURI = "drawable://" + R.drawable.close_button;
            WebResourceResponse response = new WebResourceResponse(iconURI, null, null);
            return response;
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // The Intent is created before any check, and NEW_TASK is set on it below because
        // owner.context is the application context, not an Activity.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Log.i(NetworkConstants.LOG_TAG, url);

        // After a main-frame HTTP error every later navigation is swallowed, and the WebView stays
        // on the current page.
        if (!owner.canNavigate) {
            return true;
        }

        // contains matches anywhere in the URL, so an http link carrying play.google.com/store/ in
        // its query also goes to the store branch.
        if (url.contains("play.google.com/store/")) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            owner.context.startActivity(intent);
            return true;
        } else if (url.contains("http://") || url.contains("https://")) {
            owner.redirectCount++;
            return false;
        } else {
            // Any other scheme is handed to the system; if no app can handle it, this is only
            // logged, and true still stops the WebView from loading it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                owner.context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.i(NetworkConstants.LOG_TAG, "No activity for " + url);
            }
            return true;
        }
    }
}
