/*
 * Moves the WebView one page forward on click. Does nothing when there is no forward history.
 */
package com.ad.adcaffe.adview.customtabs;

import android.view.View;

class WebviewForwardListener implements View.OnClickListener
{
    final WebviewActivity activity;

    WebviewForwardListener(WebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.webView.canGoForward())
            activity.webView.goForward();
    }
}
