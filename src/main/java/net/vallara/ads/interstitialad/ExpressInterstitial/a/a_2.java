package net.vallara.ads.interstitialad.ExpressInterstitial.a;

import android.app.Activity;
import android.view.View;

/**
 * Close-button handler that finishes the activity the interstitial view was built for.
 */
final class a_2 implements View.OnClickListener {

    final Activity a;

    a_2(Activity activity) {
        this.a = activity;
    }

    @Override
    public void onClick(View view) {
        a.finish();
    }
}
