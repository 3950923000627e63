package net.vallara.ads.base;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.vallara.ads.common.utils.ConfigUtils;
import net.vallara.ads.placement.PlacementConfig;
import net.vallara.ads.strategy.StrategyCache;

/**
 * One vendor entry of a placement's waterfall: which adapter loads it ("adType", e.g.
 * "AdcaffepandaRewardedVideo"), with which placement ids ("id"), its CPM for ordering
 * ("cpmInfo") and its eCPM ("ecpm"), each a number or a map by region with an "others" default.
 * "bidding" marks a header bidder, "loadCount" how many loads it runs per round.
 */
public class VendorConfig {
    private static final int DEFAULT_EXPIRE_SECONDS = 3600;

    final String adapterName;
    private final String placementName;
    private final String[] placementIds;
    private final float cpm;
    private final float ecpm;
    private final boolean bidding;
    private final int loadCount;
    private final int eventRepeatCount;
    private final PlacementConfig.VendorConfig vendorOptions;
    private final Map<String, ?> params;
    private PlacementConfig.WaterfallItem waterfallItem;
    private float bidPrice;
    private float volume;
    private int expireSeconds = DEFAULT_EXPIRE_SECONDS;

    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class FlashButton {
        private boolean enabled;
        private boolean needBubble;
        private int animationCount;
        private long animationInterval;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setNeedBubble(boolean needBubble) {
            this.needBubble = needBubble;
        }

        public void setAnimationCount(int animationCount) {
            this.animationCount = animationCount;
        }

        public void setAnimationInterval(long animationInterval) {
            this.animationInterval = animationInterval;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean needBubble() {
            return needBubble;
        }

        /**
         * How many times the flash plays; negative for no limit.
         */
        public int getMaxCount() {
            return animationCount;
        }

        /**
         * The pause between two flashes, in ms.
         */
        public long getInterval() {
            return animationInterval;
        }
    }

    protected VendorConfig(String adapterName, String placementName, String[] placementIds, float cpm, float ecpm,
                           boolean bidding, int loadCount, int eventRepeatCount, PlacementConfig.VendorConfig vendorOptions,
                           Map<String, ?> params) {
        this.adapterName = adapterName;
        this.placementName = placementName;
        this.placementIds = placementIds;
        this.cpm = cpm;
        this.ecpm = ecpm;
        this.bidding = bidding;
        this.loadCount = loadCount;
        this.eventRepeatCount = eventRepeatCount;
        this.vendorOptions = vendorOptions;
        this.params = params;
    }

    public static VendorConfig create(Map<String, ?> config, String placementName, PlacementConfig.VendorConfig vendorOptions) {
        List<?> ids = ConfigUtils.optList(config, "id");
        String[] placementIds = new String[ids == null ? 0 : ids.size()];
        for (int i = 0; i < placementIds.length; i++) {
            placementIds[i] = String.valueOf(ids.get(i));
        }
        return new VendorConfig(ConfigUtils.optString(config, "", "adType"), placementName, placementIds,
                regionValue(config, "cpmInfo"), regionValue(config, "ecpm"),
                ConfigUtils.optBoolean(config, false, "bidding"), ConfigUtils.optInt(config, 1, "loadCount"),
                ConfigUtils.optInt(config, 1, "eventRepeatCount"), vendorOptions, config);
    }

    private static float regionValue(Map<String, ?> config, String key) {
        if (ConfigUtils.optMap(config, key) == null) {
            return ConfigUtils.optFloat(config, 0f, key);
        }
        float others = ConfigUtils.optFloat(config, 0f, key, "others");
        return ConfigUtils.optFloat(config, others, key, StrategyCache.getRegion());
    }

    /**
     * The adapter name in upper case, e.g. "ADCAFFEPANDAREWARDEDVIDEO".
     */
    public String getVendorName() {
        return adapterName.toUpperCase(Locale.ENGLISH);
    }

    public String getPlacementName() {
        return placementName;
    }

    public String[] getPlacementIds() {
        return placementIds;
    }

    /**
     * The vendor's ad unit: its first placement id, "" without one.
     */
    public String getAdUnitId() {
        return placementIds.length > 0 ? placementIds[0] : "";
    }

    /**
     * How long an express ad of this vendor must stay on screen before a switch may replace it
     * ("minShowSeconds", 0 by default).
     */
    public int getMinShowSeconds() {
        return ConfigUtils.optInt(params, 0, "minShowSeconds");
    }

    /**
     * How many times the shown ad's CPM a pooled ad needs to preempt it ("preemptFactor"; 1 by
     * default, so any higher CPM).
     */
    public float getPreemptFactor() {
        return ConfigUtils.optFloat(params, 1f, "preemptFactor");
    }

    /**
     * The call-to-action flash the placement configures for its vendors; off when it has none.
     */
    public FlashButton getBubbleConfig() {
        FlashButton flashButton = vendorOptions == null ? null : vendorOptions.getFlashButton();
        return flashButton != null ? flashButton : new FlashButton();
    }

    public float getCpm() {
        return cpm;
    }

    public float getEcpm() {
        return ecpm;
    }

    /**
     * A bidder's price is its last bid (-1 after a failed bid); any other vendor bids its eCPM.
     */
    public float getBidPrice() {
        return bidding ? bidPrice : ecpm;
    }

    public void setBidPrice(float bidPrice) {
        this.bidPrice = bidPrice;
    }

    /**
     * The price of the network's own bid that this vendor competes with; -1 when that bid failed.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public boolean isBidding() {
        return bidding;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public int getEventRepeatCount() {
        return eventRepeatCount;
    }

    /**
     * How long a loaded ad of this vendor stays valid.
     */
    public int getExpireSeconds() {
        return expireSeconds;
    }

    /**
     * The vendor entry of the config itself, with the vendor's own settings (e.g. "materialType");
     * null for the strategy server's bid.
     */
    public Map<String, ?> getParams() {
        return params;
    }

    /**
     * The network the vendor needs to load ("network": "wifi" or "any"); empty when it needs none.
     */
    public String getRequiredNetwork() {
        return ConfigUtils.optString(params, "", "network");
    }

    /**
     * The vendor's defaults for its ads: how long one stays valid. The adapters' two other
     * defaults have no reader in this SDK.
     */
    public void setDefaultParams(int expireSeconds, int reserved1, int reserved2) {
        this.expireSeconds = expireSeconds;
    }

    public PlacementConfig.VendorConfig getVendorConfig() {
        return vendorOptions;
    }

    public void setWaterfallItem(PlacementConfig.WaterfallItem waterfallItem) {
        this.waterfallItem = waterfallItem;
    }

    public String getDescription() {
        return adapterName + Arrays.toString(placementIds) + " cpm=" + cpm + " ecpm=" + ecpm
                + (bidding ? " bid=" + bidPrice + " volume=" + volume : "")
                + (waterfallItem != null ? " item=" + waterfallItem.getIndex() : "");
    }
}
