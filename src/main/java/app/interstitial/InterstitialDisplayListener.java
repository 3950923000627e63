/*
 * Relays SDK display events for one shown interstitial to the caller and updates the holder's
 * display state.
 */
package app.interstitial;

import app.ads.interstitial.InterstitialAdWrapper;

import com.welvanor.common.utils.IRGLog;

import net.vallara.ads.common.AdsError;

class InterstitialDisplayListener implements InterstitialAdWrapper.AdEventListener {
    final InterstitialAdHolder holder;
    final InterstitialCallback callback;

    InterstitialDisplayListener(InterstitialAdHolder holder, InterstitialCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    /**
     * Uses the callback captured at show time, while the other events read holder.displayCallback,
     * which release2 clears.
     */
    @Override
    public void onClicked() {
        IRGLog.d("DONE_INTERSTITIAL_AD", "displayInterstitialAd(), onAdClicked()");
        if (callback != null) {
            callback.onAdClicked();
        }
    }

    /**
     * The caller is notified before release2, because release2 sets displayCallback to null and
     * frees the ad; in the reverse order the close would never reach the caller.
     */
    @Override
    public void onClosed() {
        IRGLog.d("DONE_INTERSTITIAL_AD", "displayInterstitialAd(), onAdClosed()");
        if (holder.displayCallback != null) {
            holder.displayCallback.onAdClosed();
        }
        holder.release2();
    }

    @Override
    public void onDisplayFailed(AdsError adError) {

    }

    @Override
    public void onDisplayed() {
        if (holder.displayCallback != null) {
            holder.displayCallback.onAdDisplayed();
        }
        holder.displayed = true;
        holder.displayTime = System.currentTimeMillis();

        IRGLog.d("DONE_INTERSTITIAL_AD", "displayInterstitialAd(), onAdDisplayed()");
    }
}
