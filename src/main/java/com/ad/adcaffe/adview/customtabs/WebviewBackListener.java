/*
 * Handles the back button: goes back one page in the WebView history, or closes the activity when
 * there is none.
 */
package com.ad.adcaffe.adview.customtabs;

import android.view.View;

class WebviewBackListener implements View.OnClickListener
{
    final WebviewActivity activity;

    WebviewBackListener(WebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.webView.canGoBack())
            activity.webView.goBack();
        else
            activity.finish();
    }
}
