/*
 * Loads interstitial ads for one placement. load(int, LoadListener) queues a LoadTask on the
 * ThreadManager executor, and that task runs the inherited AdLoader load with an adapter that
 * hands results back as Interstitial lists. createFallbackAd supplies a fake native ad built from
 * the placement name. getPlacement fetches this placement's controller from the
 * InterstitialAdManager singleton on first use and caches it.
 */
package net.vallara.ads.interstitial;

import java.util.List;

import net.vallara.ads.base.Ad;
import net.vallara.ads.base.Interstitial;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.common.ThreadManager;
import net.vallara.ads.fake.FakeAdHelper;
import net.vallara.ads.fake.FakeNativeAd;
import net.vallara.ads.placement.AdLoader;
import net.vallara.ads.placement.AdPlacementController;
import net.vallara.ads.core.annotation.Hook;

/**
 * Loader for one interstitial placement; InterstitialAdManager.createLoader builds the
 * instances.
 */
public class InterstitialAd extends AdLoader {

    /**
     * Of the two callbacks, onAdLoaded is the one that carries failures: LoadCallbackAdapter calls
     * it only from onAdFailed, passing the error.
     */
    public interface LoadListener {
        void onAdsLoaded(InterstitialAd ad, List<Interstitial> adList);
        void onAdLoaded(InterstitialAd ad, AdsError error);
    }

    InterstitialAd(String name) {
        super(name);
    }

    /**
     * Returns immediately, because the load itself runs later on the executor through LoadTask, so
     * results reach the listener asynchronously.
     */
    @Hook
    public void load(int adCount, LoadListener listener) {
        ThreadManager.getInstance().execute(new LoadTask(this, listener, adCount));
    }

    @Override
    protected Ad createFallbackAd() {
        // The fallback is a fake native ad, which the manager shows as a native interstitial.
        return new FakeNativeAd(FakeAdHelper.buildConfig(placementName));
    }

    /**
     * Synchronized so that two threads cannot both see null and fetch separately; once
     * placementLoader is set, it is returned without asking the manager again.
     */
    @Override
    protected synchronized AdPlacementController getPlacement() {
        if (placementLoader == null) {
            placementLoader = InterstitialAdManager.getInstance().getPlacementController(context, placementName);
        }
        return placementLoader;
    }
}
