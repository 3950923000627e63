/*
 * Entry points for interstitial ads. Both methods first mark the placement with
 * RewardAdManager.markLoaded, then either build a controller or preload one ad.
 */
package app.interstitial2;

import android.app.Activity;

import androidx.annotation.Nullable;

import app.rewardad.RewardAdManager;

public class InterstitialAdFactory {
    @Nullable
    public static InterstitialAd create(Activity activity, String placement) {
        RewardAdManager.markLoaded(placement);
        return new InterstitialAdController(activity, placement);
    }

    public static void preload(String placement) {
        RewardAdManager.markLoaded(placement);
        RewardAdManager.preloadAppPlacement(1, placement);
    }

}
