package net.vallara.ads.config;

import android.content.Context;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.Model.AdRequest;
import com.ad.adcaffe.network.AdRecord;
import com.ad.adcaffe.network.TrackCache;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.vallara.ads.placement.AdType;

/**
 * Builds the strategy requests and hands the ads the strategy server won to the network's ad
 * views, which take them from TrackCache by placement id when they bid.
 */
public final class AdCaffeRequests {
    /**
     * The ad type each requested tag id was asked for, so a won ad reaches the view of its format.
     */
    private static final Map<String, AdType> requestedTypes = new ConcurrentHashMap<>();

    private AdCaffeRequests() {
    }

    public static AdRequest createAdRequest(Context context, AdRequestConfig config) {
        String adType = config.placement.getVendorConfig().getPlacementName();
        AdRequest request = new AdRequest();
        request.bid = UUID.randomUUID().toString();
        request.tagid = config.placement.getTagId();
        request.adtype = adType;
        request.strategy_id = config.strategyId;
        request.strategy_ts = config.strategyTimestamp;
        request.strategy_expire = config.strategyExpireTime;
        request.installid = config.installId;
        request.country = config.country;
        request.appversion = config.appVersion;
        request.segment = config.segment;
        request.configversion = config.configVersion;
        request.usergroup = config.userGroup;
        AdType type = AdType.fromKey(adType);
        if (type != null) {
            requestedTypes.put(request.tagid, type);
        }
        return request;
    }

    /**
     * Banner (express), interstitial, native, splash and rewarded ads go to TrackCache's first to
     * fifth store. An ad for a tag id that was never requested is dropped.
     */
    public static void dispatchAd(String placementId, Ad ad, String responseId) {
        AdType type = requestedTypes.get(placementId);
        if (type == null) {
            return;
        }
        AdRecord record = new AdRecord(ad, responseId);
        TrackCache cache = TrackCache.getInstance();
        switch (type) {
            case EXPRESS:
                cache.putFirst(placementId, record);
                break;
            case INTERSTITIAL:
                cache.putSecond(placementId, record);
                break;
            case NATIVE:
                cache.putThird(placementId, record);
                break;
            case SPLASH:
                cache.putFourth(placementId, record);
                break;
            case REWARDED_VIDEO:
                cache.putFifth(placementId, record);
                break;
        }
    }

    /**
     * The network's adapter for an ad type, e.g. "AdcaffepandaRewardedVideo" for REWARDEDVIDEO.
     * The network has no splash adapter in this version: a splash, like an unknown type, gets
     * "Adcaffepanda", which names no adapter, so its ad is not loaded.
     */
    public static String getAdapterName(String adType) {
        AdType type = AdType.fromKey(adType);
        if (type == null) {
            return "Adcaffepanda";
        }
        switch (type) {
            case EXPRESS:
                return "AdcaffepandaBanner";
            case INTERSTITIAL:
                return "AdcaffepandaInterstitial";
            case NATIVE:
                return "AdcaffepandaNative";
            case REWARDED_VIDEO:
                return "AdcaffepandaRewardedVideo";
            default:
                return "Adcaffepanda";
        }
    }
}
