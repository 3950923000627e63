/*
 * Entry point for interstitials: create wraps an activity and a placement in an
 * InterstitialAdHolder, and preloadInterstitial asks the manager to preload one show_interstitial
 * ad.
 */
package app.interstitial;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.ads.interstitial.InterstitialManagerWrapper;

public class InterstitialAdFactory {
    @Nullable
    public static InterstitialAd create(AppCompatActivity activity, String placement) {
        return new InterstitialAdHolder(activity, placement);
    }

    public static void preloadInterstitial() {
        InterstitialManagerWrapper.preload(1, "show_interstitial");
    }
}
