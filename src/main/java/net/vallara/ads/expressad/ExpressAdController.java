package net.vallara.ads.expressad;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.BaseAd;
import net.vallara.ads.base.ExpressAd;
import net.vallara.ads.base.NativeAd;
import net.vallara.ads.common.annotation.Keep;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.common.ThreadManager;
import net.vallara.ads.expressad.nativeview.NativeAdView;
import net.vallara.ads.fake.FakeAd;
import net.vallara.ads.fake.FakeAds;
import net.vallara.ads.placement.AdLoader;
import net.vallara.ads.placement.AdPlacementController;
import net.vallara.ads.placement.PlacementConfig;

public class ExpressAdController extends AdLoader {
    public ExpressAdController(final String placementName) {
        super(placementName);
    }

    /**
     * Express ads pass through unchanged, and native ads are wrapped in a NativeAdView with the
     * placement config. Null or any other type gives null.
     */
    static ExpressAd toExpressAd(BaseAd ad, PlacementConfig config) {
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
    final List<ExpressAd> convertAds(List<BaseAd> ads) {
        List<ExpressAd> convertedAds = new ArrayList<>();

        for (BaseAd ad : ads) {
            if (ad != null) {
                convertedAds.add(toExpressAd(ad, getPlacement().getPlacementConfig()));
            }
        }
        return convertedAds;
    }

    @Keep
    public void load(final int count, final LoadCallback callback) {
        ThreadManager.getInstance().execute(new LoadTask(this, callback, count));
    }

    @Override
    protected BaseAd createFallbackAd() {
        return new FakeAd(FakeAds.create(placementName));
    }

    @Override
    protected synchronized AdPlacementController getPlacement() {
        if (placementLoader == null) {
            placementLoader = ExpressAdManager.getInstance().getController(context, placementName);
        }
        return placementLoader;
    }

    public interface LoadCallback {
        void onAdsLoaded(ExpressAdController controller, List<ExpressAd> ads);

        void onAdFailed(ExpressAdController controller, AdsError error);
    }
}
