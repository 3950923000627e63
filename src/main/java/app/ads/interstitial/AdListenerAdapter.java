package app.ads.interstitial;

import com.welvanor.common.utils.IRGLog;

import net.vallara.ads.base.H;
import net.vallara.ads.common.i_2;

/**
 * Bridges H.b_2 callbacks to AdEventListener. The fixed mapping is a() to closed, a(i_2) to
 * display failed, b() to clicked and c() to displayed.
 */
class AdListenerAdapter implements H.b_2 {

    final InterstitialAdWrapper.AdEventListener listener;
    final InterstitialAdWrapper wrapper;

    AdListenerAdapter(InterstitialAdWrapper _wrapper, InterstitialAdWrapper.AdEventListener _listener) {
        wrapper = _wrapper;
        listener = _listener;
    }

    @Override
    public void a() {
        // The listener runs before logging, so an exception thrown from it skips the log line.
        listener.onClosed();
        IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdWrapper setInterstitialAdListener() onAdClosed() appPlacement " + wrapper.appPlacement + " adPlacement " + wrapper.adPlacement);
    }

    @Override
    public void a(i_2 adsError) {
        listener.onDisplayFailed(adsError);
        IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdWrapper setInterstitialAdListener() onAdDisplayFailed() appPlacement " + wrapper.appPlacement + " adPlacement " + wrapper.adPlacement + " acbError " + adsError);
    }

    @Override
    public void b() {
        listener.onClicked();
        IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdWrapper setInterstitialAdListener() onAdClicked() appPlacement " + wrapper.appPlacement + " adPlacement " + wrapper.adPlacement);
    }

    @Override
    public void c() {
        listener.onDisplayed();
        IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdWrapper setInterstitialAdListener() onAdDisplayed() appPlacement " + wrapper.appPlacement + " adPlacement " + wrapper.adPlacement);
    }
}
