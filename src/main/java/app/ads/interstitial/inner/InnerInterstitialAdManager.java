package app.ads.interstitial.inner;

import com.welvanor.common.utils.IRGLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.ads.interstitial.InterstitialAdWrapper;
import net.vallara.ads.base.Interstitial;
import net.vallara.ads.interstitial.InterstitialAd;
import net.vallara.ads.interstitial.InterstitialAdManager;

/**
 * Static bridge to InterstitialAdManager, keyed by ad placement. Both fetch and
 * InnerInterstitialAdLoader.load record the last fetch time here.
 */
public class InnerInterstitialAdManager {
    /**
     * ConcurrentHashMap rejects null keys, so recordFetchTime with a null ad placement throws
     * NullPointerException.
     */
    private static final Map<String, Long> lastFetchTimes = new ConcurrentHashMap<>();

    public static int getAdsCount(String adplacement) {
        IRGLog.i("InterstitialAdWrapper", "InnerInterstitialAdManager getAdsCountInPlacement() AdPlacement " + adplacement + " count " + InterstitialAdManager.getInstance().getAdCount(adplacement));
        return InterstitialAdManager.getInstance().getAdCount(adplacement);
    }

    public static InnerInterstitialAdLoader createLoader(String appPlacement, String adPlacement) {
        IRGLog.i("InterstitialAdWrapper", "InnerInterstitialAdManager createLoaderWithPlacement() appPlacement " + appPlacement + " AdPlacement : " + adPlacement);
        InterstitialAd loader = InterstitialAdManager.getInstance().createLoader(adPlacement);
        InnerInterstitialAdLoader wrapper = new InnerInterstitialAdLoader(appPlacement, adPlacement, loader);
        return wrapper;
    }

    /**
     * Records the fetch time before asking for i ads. Returns one wrapper per ad in source order,
     * possibly an empty list. The fetched list is iterated directly, so it must not be
     * null.
     */
    public static List<InterstitialAdWrapper> fetch(String appPlacement, String adplacement, int i) {
        IRGLog.i("InterstitialAdWrapper", "InnerInterstitialAdManager fetch() appPlacement " + appPlacement + " AdPlacement : " + adplacement + " count " + i);
        recordFetchTime(adplacement);
        List<Interstitial> srcAds = InterstitialAdManager.getInstance().fetch(adplacement, i);
        List<InterstitialAdWrapper> ads = new ArrayList<>();
        for (Interstitial ad : srcAds) {
            InterstitialAdWrapper wrapper = new InterstitialAdWrapper(appPlacement, adplacement, ad);
            ads.add(wrapper);
            IRGLog.i("InterstitialAdWrapper", "InnerInterstitialAdManager fetch() AcbInterstitialAd " + ad);
        }
        IRGLog.i("InterstitialAdWrapper", "InnerInterstitialAdManager fetch() return list " + ads);
        return ads;
    }

    /**
     * appPlacement is only logged; preload takes the count first and then the ad placement.
     */
    public static void preload(String appPlacement, int i, String adplacement) {
        InterstitialAdManager.getInstance().preload(i, adplacement);
        IRGLog.i("InterstitialAdWrapper", "InnerInterstitialAdManager preload() appPlacement " + appPlacement + " AdPlacement " + adplacement + " count " + i);
    }

    public static float getHighestCpm(String adplacement) {
        IRGLog.i("InterstitialAdWrapper", "InnerInterstitialAdManager getHighestCpmInPlacement() AdPlacement " + adplacement + " cpm " + InterstitialAdManager.getInstance().getTopCpm(adplacement));
        return InterstitialAdManager.getInstance().getTopCpm(adplacement);
    }

    static void recordFetchTime(String adplacement) {
        // Keeps only the latest time per ad placement, in milliseconds.
        lastFetchTimes.put(adplacement, System.currentTimeMillis());
    }
}
