package app.ads.interstitial.inner;

import java.util.ArrayList;
import java.util.List;

import app.ads.interstitial.InterstitialAdWrapper;
import net.vallara.ads.base.Interstitial;

/**
 * Turns each Interstitial of a load result into an InterstitialAdWrapper tagged with the loader's
 * placements. Source order is kept.
 */
class AdWrapperList extends ArrayList<InterstitialAdWrapper> {
    final LoaderListenerAdapter adapter;
    final List sourceAds;

    AdWrapperList(LoaderListenerAdapter _adapter, List _ads) {
        adapter = _adapter;
        sourceAds = _ads;
        // Unchecked cast: an element that is not an Interstitial fails here with
        // ClassCastException.
        for (Interstitial ad : (List<Interstitial>) _ads) {
            this.add(new InterstitialAdWrapper(adapter.loader.appPlacement, adapter.loader.adPlacement, ad));
        }
    }
}
