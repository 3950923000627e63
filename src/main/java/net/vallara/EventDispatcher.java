package net.vallara;

import java.util.List;

import net.vallara.ads.base.Ad;
import net.vallara.ads.common.AdLog;

/**
 * Hook called with every batch of ads a loader delivers, before the loader filters them by type.
 * Nothing in this app subscribes, so the batch is written to the ad log.
 */
public final class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(String placementName, List<Ad> ads) {
        AdLog.logAd("[" + placementName + "] delivered " + ads.size() + " ads");
    }
}
