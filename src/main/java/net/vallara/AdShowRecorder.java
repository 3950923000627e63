package net.vallara;

import java.util.List;

import net.vallara.ads.base.Ad;
import net.vallara.ads.common.AdLog;

/**
 * Hook called with the ads a view puts on screen, per placement. Nothing in this app subscribes,
 * so they are written to the ad log.
 */
public final class AdShowRecorder {
    private static final AdShowRecorder INSTANCE = new AdShowRecorder();

    private AdShowRecorder() {
    }

    public static AdShowRecorder getInstance() {
        return INSTANCE;
    }

    public void recordShownAds(String placementName, List<Ad> ads) {
        for (Ad ad : ads) {
            AdLog.logAd("[" + placementName + "] shown " + ad.getAdinfo());
        }
    }
}
