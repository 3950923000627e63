package net.vallara.ads.config;

/**
 * Default addresses of the network's strategy service. Their host is in the reserved .invalid
 * domain, so until the app points StrategyManager and WaterfallConfigRequest at a server
 * (setBaseUrl), requests fail and the placements keep their bundled waterfalls.
 */
public final class AdcaffeUrls {
    public static final String SAPI_URL = "https://sapi.adcaffe.invalid/sapi";
    public static final String STRATEGY_URL = "https://sapi.adcaffe.invalid/waterfall";

    private AdcaffeUrls() {
    }
}
