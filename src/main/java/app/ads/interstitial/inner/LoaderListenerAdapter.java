package app.ads.interstitial.inner;

import com.welvanor.common.utils.IRGLog;

import java.util.List;

import net.vallara.ads.base.H;
import net.vallara.ads.common.i_2;
import net.vallara.ads.interstitial.c_2;

/**
 * Adapts c_2.a_2 results for one InnerInterstitialAdLoader to its LoadListener.
 */
class LoaderListenerAdapter implements c_2.a_2 {
    final InnerInterstitialAdLoader loader;
    final InnerInterstitialAdLoader.LoadListener listener;

    LoaderListenerAdapter(InnerInterstitialAdLoader _loader, InnerInterstitialAdLoader.LoadListener _listener) {
        loader = _loader;
        listener = _listener;
    }

    @Override
    public void a(c_2 interstitialAd, List<H> list) {
        listener.onLoaded(new AdWrapperList(this, list));
        IRGLog.i("InterstitialAdWrapper", "InnerInterstitialAdLoader loader load() onAdReceived() " + "load_succeed appPlacement " + loader.appPlacement + " adPlacement " + loader.adPlacement + " list " + list);
    }

    @Override
    public void a(c_2 interstitialAd, i_2 error) {
        // Forwarded even when error is null. PlacementLoadCallback treats this call as the end of
        // the placement and may start the next one inside it.
        listener.onFailed(error);
        if (error != null) {
            IRGLog.i("InterstitialAdWrapper", "InnerInterstitialAdLoader loader load() onAdFinished() " + "load_failed_ appPlacement " + loader.appPlacement + " adPlacement " + loader.adPlacement + " AcbError " + error);
        }
        // Cleared after forwarding. A next-placement load started inside onFailed uses a different
        // InnerInterstitialAdLoader, so it is not affected.
        loader.loading = false;
    }
}
