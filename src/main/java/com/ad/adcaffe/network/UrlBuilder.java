package com.ad.adcaffe.network;

import android.content.Context;

import com.ad.adcaffe.Model.Ad;

import java.util.ArrayList;

import net.vallara.ads.cache.FileUtils;

/**
 * Builds the keys and tracker urls of ad requests and shows.
 */
public class UrlBuilder {

    /**
     * The key of one ad request: a digest of its time, slot and app.
     */
    public static String hashRequestKey(String ts, String slotId, String pkg) {
        return FileUtils.md5(ts + "|" + slotId + "|" + pkg);
    }

    /**
     * The ad's impression trackers, with the placement id put in for {placementid}.
     */
    public static Iterable<String> buildTrackUrls(Ad ad, Context context, String placementId) {
        ArrayList<String> urls = new ArrayList<>();
        if (ad.imptrackers != null) {
            for (String url : ad.imptrackers) {
                urls.add(url.replace("{placementid}", placementId == null ? "" : placementId));
            }
        }
        return urls;
    }

    /**
     * The ad's click trackers; an empty list when it has none.
     */
    public static ArrayList<String> getClickTrackers(Ad ad) {
        return ad.clicktrackers == null ? new ArrayList<String>() : new ArrayList<>(ad.clicktrackers);
    }
}
