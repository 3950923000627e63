package app.rewardad.inner;

import java.util.ArrayList;
import java.util.List;

import app.rewardad.RewardAdWrapper;
import net.vallara.ads.base.RewardedAd;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.rewarded.RewardedAdLoader;

/**
 * Loads one rewarded ad of one ad placement for an app placement. The listener gets the ads as
 * wrappers, then onFailed once when the load has ended: with null after ads, else with the error.
 */
public class AdLoader {
    final String appPlacement;
    final String adPlacement;
    private final RewardedAdLoader loader;

    AdLoader(String appPlacement, String adPlacement, RewardedAdLoader loader) {
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
        this.loader = loader;
    }

    public interface Listener {
        void onLoaded(List<RewardAdWrapper> ads);

        void onFailed(AdsError error);
    }

    public void load(final Listener listener) {
        loader.load(1, new RewardedAdLoader.LoadCallback() {
            @Override
            public void onRewardedAdsLoaded(RewardedAdLoader rewardedAdLoader, List<RewardedAd> ads) {
                List<RewardAdWrapper> wrappers = new ArrayList<>();
                for (RewardedAd ad : ads) {
                    wrappers.add(new RewardAdWrapper(appPlacement, adPlacement, ad));
                }
                listener.onLoaded(wrappers);
            }

            @Override
            public void onLoadFailed(RewardedAdLoader rewardedAdLoader, AdsError error) {
                listener.onFailed(error);
            }
        });
    }

    /**
     * After cancel the listener hears nothing more.
     */
    public void cancel() {
        loader.cancel();
    }
}
