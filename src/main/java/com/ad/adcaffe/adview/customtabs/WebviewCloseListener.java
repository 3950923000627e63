/*
 * Closes the in-app browser activity when its close button is clicked.
 */
package com.ad.adcaffe.adview.customtabs;

import android.view.View;

class WebviewCloseListener implements View.OnClickListener
{
    final WebviewActivity activity;

    WebviewCloseListener(WebviewActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
