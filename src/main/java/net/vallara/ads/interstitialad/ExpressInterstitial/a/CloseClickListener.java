/*
 * Finishes the given activity when the view this listener is set on is clicked, closing the screen
 * that shows it.
 */
package net.vallara.ads.interstitialad.ExpressInterstitial.a;

import android.app.Activity;
import android.view.View;

final class CloseClickListener implements View.OnClickListener {

    final Activity activity;

    CloseClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
