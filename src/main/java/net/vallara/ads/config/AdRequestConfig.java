/*
 * Holds the data one strategy request carries. AdCaffeRequests.createAdRequest reads these
 * package-private fields directly and copies each one except context into the AdRequest field of
 * the same meaning, such as strategyTimestamp into strategy_ts.
 */
package net.vallara.ads.config;

import android.content.Context;

import net.vallara.ads.placement.PlacementConfig;

/**
 * What a strategy request says about the placement, the strategy the app holds for it, and the
 * app and user.
 */
public class AdRequestConfig {
    final Context context;
    final long strategyTimestamp;
    final int strategyId;
    final long strategyExpireTime;
    final String installId;
    final String country;
    final String appVersion;
    final String segment;
    final String configVersion;
    final String userGroup;
    /**
     * Supplies the request's tag id, and through its vendor config's placement name the ad type.
     * That type also picks the TrackCache store a won ad is put in.
     */
    final PlacementConfig placement;

    public AdRequestConfig(Context context, long strategyTimestamp, int strategyId, long strategyExpireTime,
                           String installId, String country, String appVersion, String segment,
                           String configVersion, String userGroup, PlacementConfig placement) {
        this.context = context;
        this.strategyTimestamp = strategyTimestamp;
        this.strategyId = strategyId;
        this.strategyExpireTime = strategyExpireTime;
        this.installId = installId;
        this.country = country;
        this.appVersion = appVersion;
        this.segment = segment;
        this.configVersion = configVersion;
        this.userGroup = userGroup;
        this.placement = placement;
    }
}
