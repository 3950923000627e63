/*
 * Loads rewarded ads for one placement. The callback form posts the work to ThreadManager, adapts
 * LoadCallback to the base LoadListener, and runs the inherited load(int, LoadListener).
 * RewardedStandbyManager supplies the lazily cached placement controller and narrows results to
 * RewardedAd. A FakeRewardedAd built from the placement's config serves as the fallback.
 */
package net.vallara.ads.rewarded;

import java.util.List;

import net.vallara.EventDispatcher;
import net.vallara.ads.base.Ad;
import net.vallara.ads.base.RewardedAd;
import net.vallara.ads.common.annotation.Profiled;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.common.ThreadManager;
import net.vallara.ads.fake.FakeAdHelper;
import net.vallara.ads.fake.FakeRewardedAd;
import net.vallara.ads.placement.AdLoader;
import net.vallara.ads.placement.AdPlacementController;

/**
 * Rewarded广告的加载器
 */
public class RewardedAdLoader extends AdLoader {

    public final static String REWARDED_ADS_KEY = "rewardedAds";

    /**
     * Not public, so other packages create loaders through RewardedStandbyManager.createLoader.
     */
    RewardedAdLoader(String placementName) {
        super(placementName);
    }

    /**
     * Callback接口，通过 LoadCallback 监听广告加载的结果
     */
    public interface LoadCallback {
        /**
         * 广告加载成功
         *
         * @param loader AdLoader
         * @param ads    成功加载的广告
         */
        void onRewardedAdsLoaded(RewardedAdLoader loader, List<RewardedAd> ads);

        /**
         * 广告加载失败
         *
         * @param loader AdLoader
         * @param error  错误信息
         */
        void onLoadFailed(RewardedAdLoader loader, AdsError error);
    }

    /**
     * 异步加载, 加载的结果回调 {@code callback} 指定的 {@link LoadCallback}, 内部通过 {@link #load(int, LoadListener)} 加载广告. {@code callback} 可能为 {@code null},
     * 将不回调加载的任何状态
     *
     * @param size     loading size
     * @param callback 回调
     */
    @Profiled
    public void load(final int size, final LoadCallback callback) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // With a null callback the listener stays null, so the load happens but no outcome
                // is delivered.
                LoadListener listener = null;
                if (callback != null) {
                    listener = new LoadListener() {
                        @Override
                        public void onAdsLoaded(AdLoader loader, List<Ad> successfulAds) {
                            // All successful ads are dispatched before filtering, so
                            // EventDispatcher sees every ad type. The callback receives only the
                            // RewardedAd instances, keeping their order.
                            EventDispatcher.getInstance().dispatch(placementName, successfulAds);
                            List<RewardedAd> all = RewardedStandbyManager.getInstance().filterAds(successfulAds);
                            callback.onRewardedAdsLoaded((RewardedAdLoader) loader, all);
                        }

                        @Override
                        public void onAdFailed(AdLoader loader, AdsError error) {
                            callback.onLoadFailed((RewardedAdLoader) loader, error);
                        }
                    };
                }
                load(size, listener);
            }
        });
    }

    @Override
    protected synchronized AdPlacementController getPlacement() {
        // Fetched on first use and then reused. Synchronization keeps concurrent first calls from
        // creating two controllers.
        if (placementLoader == null) {
            placementLoader = RewardedStandbyManager.getInstance().getPlacementController(context, placementName);
        }
        return placementLoader;
    }

    @Override
    protected Ad createFallbackAd() {
        return new FakeRewardedAd(FakeAdHelper.buildConfig(placementName));
    }
}
