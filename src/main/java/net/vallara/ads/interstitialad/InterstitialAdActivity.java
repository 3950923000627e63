/*
 * Receives its ad through a static field set by start, because the Intent carries no ad. It builds
 * the ad's view in onCreate and reports the close in onDestroy.
 */
package net.vallara.ads.interstitialad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.vallara.ads.base.AdError;
import net.vallara.ads.base.Interstitial;
import net.vallara.ads.interstitialad.ExpressInterstitial.ExpressInterstitialAd;

/**
 * Shows a native or express ad as an interstitial, full screen. Leaving the activity closes the
 * ad; an ad that makes no view fails to show.
 */
public class InterstitialAdActivity extends Activity {
    /**
     * Holds one ad only, so a second start before onCreate runs replaces the first ad.
     */
    private static Interstitial pendingAd;

    private Interstitial ad;

    public static void start(Activity activity, Interstitial ad) {
        pendingAd = ad;
        activity.startActivity(new Intent(activity, InterstitialAdActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the static hands ownership to this instance. A later recreation then finds null
        // and finishes.
        ad = pendingAd;
        pendingAd = null;
        View view = null;
        if (ad instanceof NativeInterstitial.NativeInterstitialAd) {
            view = ((NativeInterstitial.NativeInterstitialAd) ad).createView(this);
        } else if (ad instanceof ExpressInterstitialAd) {
            view = ((ExpressInterstitialAd) ad).createView(this);
        }
        if (view == null) {
            if (ad != null) {
                ad.notifyShowFailed(AdError.create(9));
                // Cleared so that onDestroy reports no close for an ad that never showed.
                ad = null;
            }
            finish();
            return;
        }
        setContentView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null) {
            ad.notifyAdClosed();
        }
    }
}
