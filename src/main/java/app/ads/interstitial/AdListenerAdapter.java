/*
 * Forwards each of the four interstitial callbacks to one AdEventListener and then logs the event
 * with the wrapper's app and ad placement. InterstitialAdWrapper.setListener creates one adapter
 * per listener it is given, which ties each adapter to one wrapper.
 */
package app.ads.interstitial;

import com.welvanor.common.utils.IRGLog;

import net.vallara.ads.base.Interstitial;
import net.vallara.ads.common.AdsError;

/**
 * Bridges the interstitial's callbacks to AdEventListener.
 */
class AdListenerAdapter implements Interstitial.InterstitialAdListener {

    final InterstitialAdWrapper.AdEventListener listener;
    /**
     * Read only for its appPlacement and adPlacement in the log lines.
     */
    final InterstitialAdWrapper wrapper;

    AdListenerAdapter(InterstitialAdWrapper _wrapper, InterstitialAdWrapper.AdEventListener _listener) {
        wrapper = _wrapper;
        listener = _listener;
    }

    @Override
    public void onAdClosed() {
        // The listener runs before the log line in every callback, so an exception thrown by the
        // listener also skips the log.
        listener.onClosed();
        IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdWrapper setInterstitialAdListener() onAdClosed() appPlacement " + wrapper.appPlacement + " adPlacement " + wrapper.adPlacement);
    }

    @Override
    public void onAdDisplayFailed(AdsError adsError) {
        // The error object is passed through unchanged and then appended to the log.
        listener.onDisplayFailed(adsError);
        IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdWrapper setInterstitialAdListener() onAdDisplayFailed() appPlacement " + wrapper.appPlacement + " adPlacement " + wrapper.adPlacement + " acbError " + adsError);
    }

    @Override
    public void onAdClicked() {
        listener.onClicked();
        IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdWrapper setInterstitialAdListener() onAdClicked() appPlacement " + wrapper.appPlacement + " adPlacement " + wrapper.adPlacement);
    }

    @Override
    public void onAdDisplayed() {
        listener.onDisplayed();
        IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdWrapper setInterstitialAdListener() onAdDisplayed() appPlacement " + wrapper.appPlacement + " adPlacement " + wrapper.adPlacement);
    }
}
