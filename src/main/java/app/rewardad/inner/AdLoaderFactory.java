package app.rewardad.inner;

import java.util.ArrayList;
import java.util.List;

import app.rewardad.RewardAdWrapper;
import net.vallara.ads.base.RewardedAd;
import net.vallara.ads.rewarded.RewardedStandbyManager;

/**
 * Static bridge to RewardedStandbyManager, keyed by ad placement; the app placement only tags the
 * wrappers.
 */
public class AdLoaderFactory {
    public static AdLoader createLoader(String appPlacement, String adPlacement) {
        return new AdLoader(appPlacement, adPlacement, RewardedStandbyManager.getInstance().createLoader(adPlacement));
    }

    public static void preload(int count, String appPlacement, String adPlacement) {
        RewardedStandbyManager.getInstance().preload(count, adPlacement);
    }

    /**
     * Up to count pooled ads of the ad placement, one wrapper each; none while it is inactive.
     */
    public static List<RewardAdWrapper> fetch(String appPlacement, String adPlacement, int count) {
        List<RewardAdWrapper> ads = new ArrayList<>();
        for (RewardedAd ad : RewardedStandbyManager.getInstance().<RewardedAd>fetch(adPlacement, count)) {
            ads.add(new RewardAdWrapper(appPlacement, adPlacement, ad));
        }
        return ads;
    }

    public static float getCpm(String adPlacement) {
        return RewardedStandbyManager.getInstance().getTopCpm(adPlacement);
    }
}
