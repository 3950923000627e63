/*
 * Receives events for the ad that InterstitialAdController shows and passes them to the
 * controller's listener, logging an analytics event whenever a listener is present. It writes the
 * controller's displayed and displayStartTime fields on display and releases the controller on
 * close.
 */
package app.interstitial2;

import com.welvanor.common.utils.IRGLog;

import net.vallara.ads.common.AdsError;

import app.rewardad.RewardAdWrapper;
import app.util2.Analytics;

class AdEventListener implements RewardAdWrapper.RewardListener {
    final InterstitialAdController owner;
    /**
     * The listener given at construction. Only onAdClicked uses it; the other callbacks read
     * owner.listener, which release() sets to null.
     */
    final InterstitialAdListener listener;
    AdEventListener(InterstitialAdController controller, InterstitialAdListener listener) {
        this.owner = controller;
        this.listener = listener;
    }

    @Override
    public void onAdClosed() {
        IRGLog.d("DONE_INTERSTITIAL_AD", "displayInterstitialAd(), onAdClosed()");
        if (this.owner.listener != null) {
            this.owner.listener.onClosed();
        }
        // Cancels any loader, releases the held ad and clears both callbacks, so isReady turns
        // false after a close.
        this.owner.release();
    }

    @Override
    public void onAdDisplayFailed(AdsError error) {

    }

    @Override
    public void onRewarded(int amount) {
        if (this.owner.listener != null) {
            this.owner.listener.onReward(amount);
            Analytics.logEvent("CoinsPage_Video_Ad_Finished");
        }
    }

    @Override
    public void onAdClicked() {
        IRGLog.d("DONE_INTERSTITIAL_AD", "displayInterstitialAd(), onAdClicked()");
        if (listener != null) {
            listener.onClicked();
            Analytics.logEvent("CoinsPage_Video_Ad_Clicked");
        }
    }

    @Override
    public void onAdDisplayed() {
        if (this.owner.listener != null) {
            this.owner.listener.onDisplayed();
            Analytics.logEvent("CoinsPage_Video_Ad_Viewed");
        }
        this.owner.displayed = true;
        // Milliseconds from System.currentTimeMillis at the moment of display.
        this.owner.displayStartTime = System.currentTimeMillis();
        IRGLog.d("DONE_INTERSTITIAL_AD", "displayInterstitialAd(), onAdDisplayed()");
    }


}
