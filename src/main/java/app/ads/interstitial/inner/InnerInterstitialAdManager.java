package app.ads.interstitial.inner;

import com.welvanor.common.utils.IRGLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.ads.interstitial.InterstitialAdWrapper;
import net.vallara.ads.base.H;
import net.vallara.ads.interstitial.c_2;
import net.vallara.ads.interstitial.d_2;

/**
 * Static bridge to d_2.d(), keyed by ad placement. Both fetch and InnerInterstitialAdLoader.load
 * record the last fetch time here.
 */
public class InnerInterstitialAdManager {
    /**
     * ConcurrentHashMap rejects null keys, so recordFetchTime with a null ad placement throws
     * NullPointerException.
     */
    private static final Map<String, Long> lastFetchTimes = new ConcurrentHashMap<>();

    public static int getAdsCount(String adplacement) {
        IRGLog.i("InterstitialAdWrapper", "InnerInterstitialAdManager getAdsCountInPlacement() AdPlacement " + adplacement + " count " + d_2.d().c(adplacement));
        return d_2.d().c(adplacement);
    }

    public static InnerInterstitialAdLoader createLoader(String appPlacement, String adPlacement) {
        IRGLog.i("InterstitialAdWrapper", "InnerInterstitialAdManager createLoaderWithPlacement() appPlacement " + appPlacement + " AdPlacement : " + adPlacement);
        c_2 loader = d_2.d().b(adPlacement);
        InnerInterstitialAdLoader wrapper = new InnerInterstitialAdLoader(appPlacement, adPlacement, loader);
        return wrapper;
    }

    /**
     * Records the fetch time before asking for i ads. Returns one wrapper per H in source order,
     * possibly an empty list. The list from d_2.d().a is iterated directly, so it must not be
     * null.
     */
    public static List<InterstitialAdWrapper> fetch(String appPlacement, String adplacement, int i) {
        IRGLog.i("InterstitialAdWrapper", "InnerInterstitialAdManager fetch() appPlacement " + appPlacement + " AdPlacement : " + adplacement + " count " + i);
        recordFetchTime(adplacement);
        List<H> srcAds = d_2.d().a(adplacement, i);
        List<InterstitialAdWrapper> ads = new ArrayList<>();
        for (H ad : srcAds) {
            InterstitialAdWrapper wrapper = new InterstitialAdWrapper(appPlacement, adplacement, ad);
            ads.add(wrapper);
            IRGLog.i("InterstitialAdWrapper", "InnerInterstitialAdManager fetch() AcbInterstitialAd " + ad);
        }
        IRGLog.i("InterstitialAdWrapper", "InnerInterstitialAdManager fetch() return list " + ads);
        return ads;
    }

    /**
     * appPlacement is only logged; d_2.d().a takes the count first and then the ad placement.
     */
    public static void preload(String appPlacement, int i, String adplacement) {
        d_2.d().a(i, adplacement);
        IRGLog.i("InterstitialAdWrapper", "InnerInterstitialAdManager preload() appPlacement " + appPlacement + " AdPlacement " + adplacement + " count " + i);
    }

    public static float getHighestCpm(String adplacement) {
        IRGLog.i("InterstitialAdWrapper", "InnerInterstitialAdManager getHighestCpmInPlacement() AdPlacement " + adplacement + " cpm " + d_2.d().d(adplacement));
        return d_2.d().d(adplacement);
    }

    static void recordFetchTime(String adplacement) {
        // Keeps only the latest time per ad placement, in milliseconds.
        lastFetchTimes.put(adplacement, System.currentTimeMillis());
    }
}
