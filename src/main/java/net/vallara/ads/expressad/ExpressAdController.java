/*
 * Loads ads for one placement and hands them out as ExpressAd objects. load queues a LoadTask on
 * the ThreadManager executor, and the base AdLoader reports through LoadListenerAdapter, which
 * runs convertAds before passing the list to the LoadCallback. Native ads are wrapped in a
 * NativeAdView, and the placement controller is fetched lazily from the ExpressAdManager
 * singleton.
 */
package net.vallara.ads.expressad;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.Keep;

import net.vallara.ads.base.Ad;
import net.vallara.ads.base.ExpressAd;
import net.vallara.ads.base.NativeAd;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.common.ThreadManager;
import net.vallara.ads.expressad.nativeview.NativeAdView;
import net.vallara.ads.fake.FakeAdHelper;
import net.vallara.ads.fake.FakeNativeAd;
import net.vallara.ads.placement.AdLoader;
import net.vallara.ads.placement.AdPlacementController;
import net.vallara.ads.placement.PlacementConfig;

public class ExpressAdController extends AdLoader {
    public ExpressAdController(final String placementName) {
        super(placementName);
    }

    /**
     * Express ads pass through unchanged and native ads are wrapped with the placement config;
     * null or any other Ad type gives null.
     */
    static ExpressAd toExpressAd(Ad ad, PlacementConfig config) {
        if (ad != null) {
            if (ad instanceof ExpressAd) {
                return (ExpressAd) ad;
            } else if (ad instanceof NativeAd) {
                return new NativeAdView((NativeAd) ad, config);
            }
        }
        return null;
    }

    @Keep
    final List<ExpressAd> convertAds(List<Ad> ads) {
        List<ExpressAd> convertedAds = new ArrayList<>();

        // Null entries are skipped, but an ad of another type still adds the null that toExpressAd
        // returns, so the result can hold nulls.
        for (Ad ad : ads) {
            if (ad != null) {
                convertedAds.add(toExpressAd(ad, getPlacement().getPlacement()));
            }
        }
        return convertedAds;
    }

    @Keep
    public void load(final int count, final LoadCallback callback) {
        // Returns at once; the load runs on the executor, and results reach the callback later
        // through LoadTask.
        ThreadManager.getInstance().execute(new LoadTask(this, callback, count));
    }

    @Override
    protected Ad createFallbackAd() {
        // A fake native ad, which the view shows wrapped in a NativeAdView.
        return new FakeNativeAd(FakeAdHelper.buildConfig(placementName));
    }

    @Override
    protected synchronized AdPlacementController getPlacement() {
        // A null lookup result is not cached, so the next call looks it up again.
        if (placementLoader == null) {
            placementLoader = ExpressAdManager.getInstance().getPlacementController(context, placementName);
        }
        return placementLoader;
    }

    public interface LoadCallback {
        void onAdsLoaded(ExpressAdController controller, List<ExpressAd> ads);

        void onAdFailed(ExpressAdController controller, AdsError error);
    }
}
