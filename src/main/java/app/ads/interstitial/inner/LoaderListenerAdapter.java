/*
 * Maps SDK load callbacks for one InnerInterstitialAdLoader onto its LoadListener. A batch of
 * loaded ads becomes onLoaded with wrappers that carry the loader's placements. Completion becomes
 * onFailed with the SDK's error, which may be null.
 */
package app.ads.interstitial.inner;

import com.welvanor.common.utils.IRGLog;

import java.util.List;

import net.vallara.ads.base.Interstitial;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.interstitial.InterstitialAd;

/**
 * Adapts InterstitialAd.LoadListener results for one InnerInterstitialAdLoader to its LoadListener.
 */
class LoaderListenerAdapter implements InterstitialAd.LoadListener {
    final InnerInterstitialAdLoader loader;
    final InnerInterstitialAdLoader.LoadListener listener;

    LoaderListenerAdapter(InnerInterstitialAdLoader _loader, InnerInterstitialAdLoader.LoadListener _listener) {
        loader = _loader;
        listener = _listener;
    }

    @Override
    public void onAdsLoaded(InterstitialAd interstitialAd, List<Interstitial> list) {
        // AdWrapperList reads the app and ad placement from the loader through this adapter.
        listener.onLoaded(new AdWrapperList(this, list));
        IRGLog.i("InterstitialAdWrapper", "InnerInterstitialAdLoader loader load() onAdReceived() " + "load_succeed appPlacement " + loader.appPlacement + " adPlacement " + loader.adPlacement + " list " + list);
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd, AdsError error) {
        // The listener is called even when error is null; only the log line depends on the error.
        listener.onFailed(error);
        if (error != null) {
            IRGLog.i("InterstitialAdWrapper", "InnerInterstitialAdLoader loader load() onAdFinished() " + "load_failed_ appPlacement " + loader.appPlacement + " adPlacement " + loader.adPlacement + " AcbError " + error);
        }
        // Cleared only after the listener returns, so loading is still true while onFailed runs.
        loader.loading = false;
    }
}
