/*
 * Turns a placement's server config map into typed settings: plain flags, a preload strategy,
 * preemption, load-strategy and standby timing, per-ad-type vendor display settings, and a
 * waterfall of vendor tiers. create wraps the constructor and yields null for a null or empty map;
 * the constructor stores the name and hands the map to parseConfig. parseConfig builds the vendor
 * settings before the waterfall, because the waterfall passes them to each vendor it creates.
 * Nested configs read their own sub-maps, replace negative numbers with defaults or zero, and are
 * exposed by getters. The waterfall can still change after parsing, through addVendor and
 * removeAdcaffeVendor on its first tier.
 */
package net.vallara.ads.placement;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ad.adcaffe.network.AdCaffeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.vallara.ads.base.VendorPolicy;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.AppContext;
import net.vallara.ads.common.utils.ConfigUtils;

/**
 * The getters hand out the nested config objects themselves, so a change made through one, such as
 * VendorConfig.setTagId or WaterfallConfig.addVendor, is seen by every holder of this
 * PlacementConfig.
 */
public class PlacementConfig {

    private static final boolean FLAG_A = false;
    /**
     * FLAG_B is false; it is the fallback for the enable flags of show-preemption, auto-refresh,
     * preemption and standby, for the flash button's needBubble, and the start value of
     * WaterfallItem.timeoutComputed.
     */
    private static final boolean FLAG_B = false;
    private static final boolean FLAG_C = true;

    /**
     * Set only for the express ad type, together with switchAnimationStyle, needCompressImage and
     * showPreemptionConfig; for any other type these keep their Java defaults, null or false.
     */
    private AutoRefreshConfig autoRefreshConfig;
    private float bidPriceMultiplier;
    private boolean deDuplicate;
    private boolean loaderDeDuplicate;
    private boolean needCompressImage;
    private boolean packageFilter;
    private boolean strictMinShowTime;
    private LoadStrategyConfig loadStrategyConfig;
    private PreemptionConfig preemptionConfig;
    private PreloadConfig preloadConfig;
    private ShowPreemptionConfig showPreemptionConfig;
    private StandbyConfig standbyConfig;
    private String placementName;
    private WaterfallConfig poolConfig;
    private VendorConfig vendorConfig;
    private String switchAnimationStyle;
    /**
     * parseConfig passes -1 as the fallback, so -1 stands for a config without
     * adServerTimeoutInMillisecond.
     */
    private int adServerTimeout;
    private String tagId;
    private String strategyId;
    private boolean preloadOnlyInWifi;

    /**
     * Reset to false on every parseConfig call.
     */
    private boolean preloadDone;

    /**
     * placementName is assigned before parseConfig runs; parseConfig, createPool and
     * createVendorConfig are overridable, so a subclass override runs here before that subclass's
     * own field initializers.
     */
    protected PlacementConfig(String adType, @NonNull String placementName, @NonNull Map<String, ?> config) {
        this.placementName = placementName;
        parseConfig(adType, this.placementName, config);
    }

    /**
     * @return null if the config is null or empty
     */
    @Nullable
    public static PlacementConfig create(String adType, String placementName, Map<String, ?> config) {
        // A map with zero entries counts as no config, so callers must handle null rather than
        // receive a placement built from fallback values.
        return config != null && config.size() != 0 ? new PlacementConfig(adType, placementName, config) : null;
    }

    /**
     * Decides from the keys filterName+"Filter" and filterName+"Exception" whether value excludes
     * the owner; loadVendors drops a vendor when this returns true. Example with filterName
     * osVersion and value "10.1": osVersionFilter ["9","10"] matches "10" and returns false, so
     * the vendor is kept; osVersionFilter ["9"] returns true, so it is dropped; with no filter
     * list, osVersionException ["10"] returns true and drops it.
     */
    private static boolean matchesFilter(@NonNull Map<String, ?> config, @NonNull String filterName, @NonNull String value) {
        String fu = "Filter";
        String eu = "Exception";
        String filter = filterName + fu;
        String exception = filterName + eu;
        // Locale.ENGLISH keeps the upper-casing independent of the device locale, so prefix tests
        // give the same result everywhere.
        String upperCaseValue = value.toUpperCase(Locale.ENGLISH);

        List<?> filterList = (List<?>) ConfigUtils.optList(config, filter);
        List<?> exceptionList = (List<?>) ConfigUtils.optList(config, exception);

        // A non-empty filter list decides alone and the exception list is then ignored: a prefix
        // match returns false, no match returns true.
        if (filterList != null && filterList.size() > 0) {
            for (Object item : filterList) {
                // Entries that are not strings are skipped; the test is a case-insensitive prefix
                // match, so an entry "1" also matches "10".
                if ((item instanceof String) && upperCaseValue.startsWith(((String) item).toUpperCase(Locale.ENGLISH))) {
                    return false;
                }
            }
            return true;
        } else if (exceptionList != null && exceptionList.size() > 0) {
            for (Object item : exceptionList) {
                if ((item instanceof String) && upperCaseValue.startsWith(((String) item).toUpperCase(Locale.ENGLISH))) {
                    return true;
                }
            }
        }

        // No usable lists, or an exception list without a match, leaves the value allowed.
        return false;
    }

    /**
     * 用于获取开发者在服务器端设置的超时时间
     *
     * @return 服务器端设置的请求广告超时时间
     */
    public int getAdServerTimeout() {
        return adServerTimeout;
    }

    @NonNull
    protected WaterfallConfig createPool(@NonNull String placementName, @NonNull Map<String, ?> config, @NonNull VendorConfig vendorConfig) {
        return new WaterfallConfig(config, placementName, vendorConfig);
    }

    @NonNull
    protected VendorConfig createVendorConfig(@NonNull String adType, @NonNull Map<String, ?> config) {
        return new VendorConfig(adType, config);
    }

    /**
     * @return AutoRefreshConfig
     */
    @NonNull
    public AutoRefreshConfig getAutoRefreshConfig() {
        return autoRefreshConfig;
    }

    /**
     * Rebuilds each setting from config; a second call overwrites earlier values, except that the
     * express-only settings keep their old values when adType is not express. adType must be
     * non-null, since equals is called on it.
     */
    protected void parseConfig(String adType, String placementName, @NonNull Map<String, ?> config) {
        preloadDone = false;
        // 1.0 is the fallback multiplier when the key is absent.
        bidPriceMultiplier = ConfigUtils.optFloat(config, 1.0f, "bidPriceMultiplier");
        AdLog.info("bidPriceMultiplier", "bidPriceMultiplier  " + bidPriceMultiplier);
        // PreloadConfig.create yields null for a null map, and a null preloadConfig makes
        // hasPreload and every is*Preload check return false.
        preloadConfig = PreloadConfig.create(ConfigUtils.optMap(config, "preload"));
        preemptionConfig = new PreemptionConfig(ConfigUtils.optMap(config, "preemption"));
        loadStrategyConfig = new LoadStrategyConfig(ConfigUtils.optMap(config, "loadStrategy"));
        // Must come before createPool, which hands vendorConfig to every vendor the waterfall
        // creates.
        vendorConfig = createVendorConfig(adType, config);
        standbyConfig = new StandbyConfig(ConfigUtils.optMap(config, "standby"));
        poolConfig = createPool(placementName, config, vendorConfig);

        // Configs with default values, maybe read directly.
        deDuplicate = ConfigUtils.optBoolean(config, false, "deDuplicate");
        loaderDeDuplicate = ConfigUtils.optBoolean(config, false, "loaderDeDuplicate");
        preloadOnlyInWifi = ConfigUtils.optBoolean(config, false, "preloadOnlyInWifi");
        packageFilter = ConfigUtils.optBoolean(config, false, "packageFilter");
        // strictMinShowTime is the only flag here whose fallback is true.
        strictMinShowTime = ConfigUtils.optBoolean(config, true, "strictMinShowTime");
        if (adType.equals(AdType.EXPRESS.getTypeName())) {
            autoRefreshConfig = AutoRefreshConfig.create(ConfigUtils.optMap(config, "autoRefresh"));
            // "SwitchStyle1" is the fallback style when the key is absent.
            switchAnimationStyle = ConfigUtils.optString(config, "SwitchStyle1", "switchAnimationStyle");
            needCompressImage = ConfigUtils.optBoolean(config, false, "needCompressImage");
            showPreemptionConfig = new ShowPreemptionConfig(ConfigUtils.optMap(config, "showPreemption"));
        }

        adServerTimeout = ConfigUtils.optInt(config, -1, "adServerTimeoutInMillisecond");

        // The key is the lowercase tagid; VendorConfig reads the same key into its own separate
        // field.
        tagId = ConfigUtils.optString(config, "", "tagid");
        strategyId = ConfigUtils.optString(config, "", "strategyId");
    }

    public float getBidPriceMultiplier() {
        return bidPriceMultiplier;
    }

    public LoadStrategyConfig getLoadStrategyConfig() {
        return loadStrategyConfig;
    }

    public String getPlacementName() {
        return placementName;
    }

    public WaterfallConfig getPoolConfig() {
        return poolConfig;
    }

    public PreemptionConfig getPreemptionConfig() {
        return preemptionConfig;
    }

    public PreloadConfig getPreloadConfig() {
        return preloadConfig;
    }

    public ShowPreemptionConfig getShowPreemptionConfig() {
        return showPreemptionConfig;
    }

    public StandbyConfig getStandbyConfig() {
        return standbyConfig;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public String getSwitchAnimationStyle() {
        return switchAnimationStyle;
    }

    public String getTagId() {
        return tagId;
    }

    public VendorConfig getVendorConfig() {
        return vendorConfig;
    }

    /**
     * 根据 preload 配置判断是否为 app 级别预加载.
     *
     * @return true - 如果是 app 级别预加载<br/> false - 如果不是 app 级别预加载
     */
    public boolean isAppPreload() {
        return preloadConfig != null && preloadConfig.getStrategy() == PreloadConfig.PreloadStrategy.APP;
    }

    public boolean isDeDuplicate() {
        return deDuplicate;
    }

    /**
     * 根据 preload 配置判断是否为主动 preload.
     *
     * @return true - 如果是主动 preload<br/> false - 如果不是主动 preload
     */
    public boolean isInitiativePreload() {
        return preloadConfig != null && preloadConfig.getStrategy() == PreloadConfig.PreloadStrategy.INITIATIVE;
    }

    public boolean isLoaderDeDuplicate() {
        return loaderDeDuplicate;
    }

    public boolean isPackageFilter() {
        return packageFilter;
    }

    /**
     * 根据服务端 preload 配置是否为 null 来判断是否含有预加载.
     *
     * @return true - 如果有预加载<br/> false - 如果没有预加载
     */
    public boolean hasPreload() {
        return preloadConfig != null;
    }

    @Override
    public String toString() {
        return super.toString()
                + ": { \n"
                + "\tpreload=" + preloadConfig + "\n"
                + "\tpoolConfig=" + poolConfig + "\n"
                + "\tdeDuplicate=" + deDuplicate + "\n"
                + "\tloaderDeDuplicate=" + loaderDeDuplicate + "\n"
                + "\tpreloadOnlyInWifi=" + preloadOnlyInWifi + "\n"
                + "\tpackageFilter=" + packageFilter + "\n"
                + "\tstrictMinShowTime=" + strictMinShowTime + "\n"
                + "}";
    }

    public boolean isPreloadDone() {
        return preloadDone;
    }

    public boolean isPreloadOnlyInWifi() {
        return preloadOnlyInWifi;
    }

    /**
     * 根据 preload 配置判断是否为 session 级别预加载
     *
     * @return true - 如果是 session 级别预加载<br/> false - 如果不是 session 级别预加载
     */
    public boolean isSessionPreload() {
        return preloadConfig != null && preloadConfig.getStrategy() == PreloadConfig.PreloadStrategy.SESSION;
    }

    public boolean isStrictMinShowTime() {
        return strictMinShowTime;
    }

    public boolean isNeedCompressImage() {
        return needCompressImage;
    }

    /**
     * Non-static inner class, so each instance holds its enclosing PlacementConfig and can only be
     * built with one, as parseConfig does; enable falls back to false.
     */
    public class ShowPreemptionConfig {
        private static final boolean DEFAULT_ENABLED = FLAG_B;
        private boolean enabled = DEFAULT_ENABLED;

        ShowPreemptionConfig(@NonNull Map<String, ?> config) {
            enabled = ConfigUtils.optBoolean(config, enabled, "enable");
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * enable falls back to false and interval to 10; interval is stored as read, with no clamping
     * of negative values.
     */
    public static class AutoRefreshConfig {

        private final boolean defaultEnabled = FLAG_B;
        private final int defaultInterval = 10;

        final boolean enabled;
        final int interval;

        private AutoRefreshConfig(@NonNull Map<String, ?> config) {
            enabled = ConfigUtils.optBoolean(config, defaultEnabled, "enable");
            interval = ConfigUtils.optInt(config, defaultInterval, "interval");
        }

        static AutoRefreshConfig create(@Nullable Map<String, ?> config) {
            return new AutoRefreshConfig(config);
        }

        public int getInterval() {
            return interval;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Negative numbers fall back to their defaults rather than to zero: roundGapInSecond -3
     * becomes 20, maxRetryNumber -1 becomes 5, while 0 is kept as given.
     */
    public static class PreemptionConfig {
        private static final boolean DEFAULT_ENABLED = FLAG_B;
        private static final int DEFAULT_MAX_RETRY = 5;
        private static final int DEFAULT_ROUND_GAP = 20;
        private static final int DEFAULT_START_DELAY = 0;
        private boolean enabled;
        private int maxRetryNumber;
        private int roundGapInSecond;
        private int startDelayInSecond;

        private PreemptionConfig(@NonNull Map<String, ?> config) {
            roundGapInSecond = ConfigUtils.optInt(config, DEFAULT_ROUND_GAP, "roundGapInSecond");
            if (roundGapInSecond < 0) {
                roundGapInSecond = DEFAULT_ROUND_GAP;
            }
            maxRetryNumber = ConfigUtils.optInt(config, DEFAULT_MAX_RETRY, "maxRetryNumber");
            if (maxRetryNumber < 0) {
                maxRetryNumber = DEFAULT_MAX_RETRY;
            }
            startDelayInSecond = ConfigUtils.optInt(config, DEFAULT_START_DELAY, "startDelayInSecond");
            if (startDelayInSecond < 0) {
                startDelayInSecond = DEFAULT_START_DELAY;
            }
            enabled = ConfigUtils.optBoolean(config, DEFAULT_ENABLED, "enable");
        }

        public int getMaxRetry() {
            return maxRetryNumber;
        }

        public int getRoundGap() {
            return roundGapInSecond;
        }

        public int getStartDelay() {
            return startDelayInSecond;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Both values fall back to 0 and negatives are clamped to 0, so maxExtraRound -2 becomes 0.
     */
    public static class LoadStrategyConfig {
        private int maxExtraRound;
        private int roundGap;

        private LoadStrategyConfig(@NonNull Map<String, ?> config) {
            maxExtraRound = ConfigUtils.optInt(config, 0, "maxExtraRound");
            if (maxExtraRound < 0) {
                maxExtraRound = 0;
            }

            // Read from roundGapInMillisecond but exposed as getRoundGap.
            roundGap = ConfigUtils.optInt(config, 0, "roundGapInMillisecond");
            if (roundGap < 0) {
                roundGap = 0;
            }
        }

        public int getMaxExtraRound() {
            return maxExtraRound;
        }

        public int getRoundGap() {
            return roundGap;
        }
    }

    /**
     * Built only when a preload map exists; the strategy falls back to SESSION for a missing or
     * unknown name, and a negative inventory is clamped to 0.
     */
    public static class PreloadConfig {
        private int inventory;
        private PreloadStrategy strategy;

        private PreloadConfig(@NonNull Map<String, ?> config) {
            // With the key absent, the empty fallback name is unknown to fromString and so yields
            // SESSION.
            strategy = PreloadStrategy.fromString(ConfigUtils.optString(config, "", "strategy"));
            inventory = ConfigUtils.optInt(config, 0, "inventory");
            if (inventory < 0) {
                inventory = 0;
            }
        }

        @Nullable
        static PreloadConfig create(@Nullable Map<String, ?> config) {
            return config == null ? null : new PreloadConfig(config);
        }

        /**
         * 获取预加载库存数。
         *
         * @return 预加载库存数
         */
        public int getInventory() {
            return inventory;
        }

        /**
         * 获取预加载策略。
         * 预加载策略分为 Session 级别，app 级别和主动预加载三种。
         *
         * @return 预加载策略
         */
        public PreloadStrategy getStrategy() {
            return strategy;
        }

        @Override
        public String toString() {
            return super.toString()
                    + ": {\n"
                    + "\tinventory=" + inventory + "\n"
                    + "\tstrategy=" + strategy + "\n"
                    + "}";
        }

        public enum PreloadStrategy {
            /**
             * Session 级别预加载
             */
            SESSION,
            /**
             * App 级别预加载
             */
            APP,
            /**
             * 主动预加载
             */
            INITIATIVE;

            /**
             * Keyed by each constant's upper-cased name, filled once by the static block below.
             */
            private static final HashMap<String, PreloadStrategy> strategyByName = new HashMap<>();

            static {
                for (PreloadStrategy p : PreloadStrategy.values()) {
                    strategyByName.put(p.toString().toUpperCase(Locale.ENGLISH), p);
                }
            }

            public static PreloadStrategy fromString(@NonNull String sPlatform) {
                // Case-insensitive lookup: "app" or "App" gives APP, while any name not in the map
                // gives SESSION; a null argument throws on toUpperCase.
                PreloadStrategy result = strategyByName.get(sPlatform.toUpperCase(Locale.ENGLISH));
                return result == null ? SESSION : result;
            }
        }
    }

    /**
     * loadWaitTime falls back to 5000, but a negative value is clamped to 0, not back to 5000;
     * enable falls back to false.
     */
    public static class StandbyConfig {
        private int loadWaitTime;
        private boolean enabled;

        private StandbyConfig(@NonNull Map<String, ?> config) {
            loadWaitTime = ConfigUtils.optInt(config, 5000, "loadWaitTimeInMillisecond");
            if (loadWaitTime < 0) {
                loadWaitTime = 0;
            }

            enabled = ConfigUtils.optBoolean(config, FLAG_B, "enable");
        }

        public int getLoadWaitTime() {
            return loadWaitTime;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Display and caching settings handed to each vendor the waterfall creates; size and
     * flash-button settings are built only for rewarded video, interstitial, express and splash,
     * and stay null for other types.
     */
    public static class VendorConfig {
        private int delayClickableInMillis;
        private boolean preCacheIcon;
        private boolean preCacheImage;
        private boolean preCacheVideo;
        private net.vallara.ads.base.VendorConfig.Size sizeConfig;
        private net.vallara.ads.base.VendorConfig.FlashButton flashButton;
        private VendorPolicy policy;
        private String placementName;
        private String tagId;
        private String strategyId;

        /**
         * placementName receives the ad type from createVendorConfig, and it is compared with
         * AdType type names below.
         */
        public VendorConfig(@NonNull String placementName, @NonNull Map<String, ?> config) {
            this.placementName = placementName;
            preCacheIcon = ConfigUtils.optBoolean(config, false, "preCacheIcon");
            preCacheImage = ConfigUtils.optBoolean(config, false, "preCacheImage");
            preCacheVideo = ConfigUtils.optBoolean(config, false, "preCacheVideo");

            delayClickableInMillis = ConfigUtils.optInt(config, 0, "delayClickableInMillisSecond");
            policy = VendorPolicy.fromConfig(ConfigUtils.optMap(config, "policy"));

            // Same keys as PlacementConfig reads; setTagId and setStrategyId later change only
            // this object's copy.
            this.tagId = ConfigUtils.optString(config, "", "tagid");
            strategyId = ConfigUtils.optString(config, "", "strategyId");

            if (placementName.equals(AdType.REWARDED_VIDEO.getTypeName())
                    || placementName.equals(AdType.INTERSTITIAL.getTypeName())
                    || placementName.equals(AdType.EXPRESS.getTypeName())
                    || placementName.equals(AdType.SPLASH.getTypeName())) {
                int screenX = AdCaffeManager.getInstance(AppContext.getContext()).getScreenWidth();
                int screenY = AdCaffeManager.getInstance(AppContext.getContext()).getScreenHeight();

                // Without a size config the screen size is used
                Map<String, ?> sizeConfig = ConfigUtils.optMap(config, "size");
                // Used when the size map lacks a key or holds a negative value: width 320 for
                // interstitial, otherwise 300; height 480 for express, otherwise 250.
                int w = placementName.equals(AdType.INTERSTITIAL.getTypeName()) ? 320 : 300;
                int h = placementName.equals(AdType.EXPRESS.getTypeName()) ? 480 : 250;
                if (sizeConfig != null) {
                    screenX = ConfigUtils.optInt(sizeConfig, w, "width");
                    if (screenX < 0) {
                        screenX = w;
                    }
                    screenY = ConfigUtils.optInt(sizeConfig, h, "height");
                    if (screenY < 0) {
                        screenY = h;
                    }
                }

                // Minimums apply to the screen size and the configured size alike: width at least
                // 250, height at least 300. Example: interstitial with size {width: 100} gives 100
                // then 250, and the missing height gives 250 then 300, so Size(250, 300); express
                // with an empty size map gives Size(300, 480).
                screenX = screenX < 250 ? 250 : screenX;
                screenY = screenY < 300 ? 300 : screenY;
                this.sizeConfig = new net.vallara.ads.base.VendorConfig.Size(screenX, screenY);
                Map<String, ?> fbConfig = ConfigUtils.optMap(config, "flashButton");
                // Flash-button fallbacks: enabled true, needBubble false, animationCount -1,
                // animationInterval 1000, widened to long.
                flashButton = new net.vallara.ads.base.VendorConfig.FlashButton();
                flashButton.setEnabled(ConfigUtils.optBoolean(fbConfig, true, "enable"));
                flashButton.setNeedBubble(ConfigUtils.optBoolean(fbConfig, FLAG_B, "needBubble"));
                flashButton.setAnimationCount(ConfigUtils.optInt(fbConfig, -1, "animationCount"));
                flashButton.setAnimationInterval((long) ConfigUtils.optInt(fbConfig, 1000, "animationInterval"));
            }
        }

        public net.vallara.ads.base.VendorConfig.Size getSizeConfig() {
            return sizeConfig;
        }

        /**
         * Replaces only this object's strategyId; PlacementConfig.getStrategyId keeps its own
         * parsed value.
         */
        public void setStrategyId(@NonNull String strategyId) {
            this.strategyId = strategyId;
        }

        /**
         * @return delay clickable duration
         */
        public int getDelayClickable() {
            return delayClickableInMillis;
        }

        /**
         * Likewise changes only this object's tagId, not PlacementConfig's.
         */
        public void setTagId(@NonNull String tagId) {
            this.tagId = tagId;
        }

        public net.vallara.ads.base.VendorConfig.FlashButton getFlashButton() {
            return flashButton;
        }

        public String getPlacementName() {
            return placementName;
        }

        public VendorPolicy getPolicy() {
            return policy;
        }

        public String getStrategyId() {
            return strategyId;
        }

        public String getTagId() {
            return tagId;
        }

        public boolean isPreCacheIcon() {
            return preCacheIcon;
        }

        public boolean isPreCacheImage() {
            return preCacheImage;
        }

        public boolean isPreCacheVideo() {
            return preCacheVideo;
        }

        @Override
        public String toString() {
            return "AcbvendorCommonConfig{" +
                    "isPreCacheIcon=" + preCacheIcon +
                    ", isPreCacheImage=" + preCacheImage +
                    ", isPreCacheVideo=" + preCacheVideo +
                    ", delayClickableInMillisSecond=" + delayClickableInMillis +
                    '}';
        }
    }

    /**
     * Holds the tiers of a placement, each with its own vendor list; it is built in the
     * constructor through the overridable loadWaterfall, buildWaterfall, createVendor and
     * sortItems, so subclass overrides of these run before the subclass's fields are initialized.
     */
    public static class WaterfallConfig {
        public boolean ready;
        private List<WaterfallItem> waterfallItems;
        protected String placementId;

        public WaterfallConfig(@NonNull Map<String, ?> config, String placementName, VendorConfig vendorConfig) {
            // Holds the placement name and is passed to each vendor created.
            this.placementId = placementName;
            loadWaterfall(config, placementName, vendorConfig);
        }

        @NonNull
        private List<net.vallara.ads.base.VendorConfig> loadVendors(WaterfallItem waterfallItem, @NonNull Map<String, ?> config,
                                           @NonNull String band, VendorConfig vendorConfig) {
            // band is the key of the vendor list in one tier's map; buildWaterfall passes
            // "vendorIds".
            List<?> vendors = ConfigUtils.optList(config, band);
            List<net.vallara.ads.base.VendorConfig> result = new ArrayList<>();

            // The device's Android release string, prefix-matched against each vendor's osVersion
            // filter and exception lists.
            String currentAndroidVersion = Build.VERSION.RELEASE;
            if (vendors != null) {  // filter vendors
                for (Object item : vendors) {
                    // Each element must be a map; any other element throws ClassCastException.
                    Map<String, ?> vendorConfig3 = (Map<String, ?>) item;
                    if (!matchesFilter(vendorConfig3, "osVersion", currentAndroidVersion)) {
                        // Vendors that createVendor returns as null are skipped; each kept vendor
                        // is linked back to its tier.
                        net.vallara.ads.base.VendorConfig vendor = createVendor(vendorConfig3, placementId, vendorConfig);
                        if (vendor != null) {
                            vendor.setWaterfallItem(waterfallItem);
                            result.add(vendor);
                        }
                    }
                }
            }

            // addVendor's binary search relies on this order being descending by cpm.
            Collections.sort(result, new VendorComparator(this));

            return result;
        }

        protected List<WaterfallItem> buildWaterfall(@NonNull Map<String, ?> config, VendorConfig vendorConfig) {
            List<?> waterfallConfig = ConfigUtils.optList(config, "waterfall");
            List<WaterfallItem> waterfallItemList = new ArrayList<>();

            if (waterfallConfig != null) {
                // Each element must be a map describing one tier; other elements throw
                // ClassCastException.
                for (Object item : waterfallConfig) {
                    Map<String, ?> waterfallConfig2 = (Map<String, ?>) item;
                    WaterfallItem waterfallItem = new WaterfallItem(waterfallConfig2);

                    List<net.vallara.ads.base.VendorConfig> result = loadVendors(waterfallItem, waterfallConfig2, "vendorIds", vendorConfig);
                    // A tier with no vendor left after filtering is dropped; each surviving tier
                    // gets the list being built as its parent, which getIndex later searches.
                    if (!result.isEmpty()) {
                        waterfallItem.getVendors().addAll(result);
                        waterfallItemList.add(waterfallItem);
                        waterfallItem.setParentWaterfall(waterfallItemList);
                    }

                }
            }

            // Sorting happens after every tier is added, so getIndex, which looks up and caches
            // positions lazily, sees the sorted order.
            sortItems(waterfallItemList);

            return waterfallItemList;
        }

        public void clear() {
            // After clearing, the next addVendor call starts a fresh tier with priority 1.
            waterfallItems.clear();
        }

        protected void sortItems(List<WaterfallItem> waterfallItems) {
            Collections.sort(waterfallItems, new WaterfallItemComparator(this));
        }

        protected void loadWaterfall(@NonNull Map<String, ?> config, String placementName, VendorConfig vendorConfig) {
            waterfallItems = buildWaterfall(config, vendorConfig);
        }

        /**
         * Inserts a vendor into the first tier at runtime. No tiers creates one with priority 1;
         * an empty first tier takes the vendor directly; a first tier led by a bidding vendor
         * loses one ADCAFFE-prefixed bidding vendor and gets the new one inserted by cpm;
         * otherwise a new single-vendor tier goes in front with priority one below the first, so
         * first priority 3 gives 2.
         */
        public void addVendor(net.vallara.ads.base.VendorConfig mVendor) {
            if (waterfallItems.size() == 0) {
                WaterfallItem waterfallItem = new WaterfallItem(mVendor, 1);
                waterfallItems.add(waterfallItem);
            } else {
                WaterfallItem firstItem = waterfallItems.get(0);
                if (firstItem.vendors.size() == 0) {
                    firstItem.vendors.add(mVendor);
                } else {///存在一个和多个
                    List<net.vallara.ads.base.VendorConfig> vendors = firstItem.vendors;
                    net.vallara.ads.base.VendorConfig firstVendor = vendors.get(0);
                    // Checked before removeAdcaffeVendor runs; if that removal empties the list,
                    // the search below is skipped and the vendor goes to index 0.
                    if (firstVendor.isBidding()) {
                        // A bid from the network replaces the one it already holds here.
                        removeAdcaffeVendor();
                        // Binary search for the insert position in the descending list
                        int start = 0;
                        int end = vendors.size() - 1;
                        int mid = 0;
                        // Ends with start just past the last vendor whose cpm is above the new
                        // one's, so the new vendor goes ahead of equal cpms. Example cpms [5,3,1],
                        // new 3: mid 1 gives end 0, mid 0 gives start 1, the loop ends and it is
                        // inserted at 1, giving [5,3new,3,1].
                        while (start <= end) {
                            mid = (start + end) / 2;
                            net.vallara.ads.base.VendorConfig midVendor = vendors.get(mid);
                            if (mVendor.getCpm() >= midVendor.getCpm()) {
                                end = mid - 1;
                            } else {
                                start = mid + 1;
                            }
                        }
                        // Both branches resolve to start: mid equals start after the last step
                        // moved end, and is start-1 after it moved start.
                        vendors.add(mid < start ? start : mid, mVendor);
                    } else {
                        // Tiers created here get no parent list, so their getIndex stays -1.
                        WaterfallItem waterfallItem = new WaterfallItem(mVendor, firstItem.priority - 1);
                        waterfallItems.add(0, waterfallItem);
                    }
                }
            }
        }

        public String getPlacementId() {
            return placementId;
        }

        @NonNull
        protected net.vallara.ads.base.VendorConfig createVendor(@NonNull Map<String, ?> config, String placementId, VendorConfig vendorConfig) {
            return net.vallara.ads.base.VendorConfig.create(config, placementId, vendorConfig);
        }

        public List<WaterfallItem> getWaterfallItems() {
            return waterfallItems;
        }

        /**
         * Scans only the leading run of bidding vendors in the first tier, stopping at the first
         * non-bidding one, and removes the first whose name starts with ADCAFFE; returns whether
         * one was removed. index counts the bidding vendors seen, which equals the position
         * because the scan never passes a non-bidding vendor. The removal inside the for-each is
         * followed at once by return, so the iterator is never advanced after the list changes.
         */
        public boolean removeAdcaffeVendor() {
            if (waterfallItems.size() == 0) {
                return false;
            }
            WaterfallItem firstItem = waterfallItems.get(0);
            int index = -1;
            for (net.vallara.ads.base.VendorConfig vendor : firstItem.vendors) {
                if (vendor.isBidding()) {
                    index++;
                    if (!vendor.getVendorName().startsWith("ADCAFFE")) {
                        continue;
                    }
                    firstItem.vendors.remove(index);
                    return true;
                } else {
                    break;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            return super.toString()
                    + ": { \n"
                    + "\twaterfallItemList=" + waterfallItems + "\n"
                    + "}";
        }
    }

    /**
     * One tier of the waterfall: its vendors, a priority, a load timeout, and how many requests
     * may run at once.
     */
    public static class WaterfallItem {
        private static final int DEFAULT_TIMEOUT = 20000;
        private List<net.vallara.ads.base.VendorConfig> vendors;
        private List<WaterfallItem> parentWaterfall;
        private int priority;
        private int loadTimeout;
        private int parallelCount;
        /**
         * -1 until getIndex has found the tier in its parent list.
         */
        private int index = -1;
        private boolean timeoutComputed = FLAG_B;

        public WaterfallItem(@NonNull Map<String, ?> config) {
            priority = ConfigUtils.optInt(config, 0, "priority");
            // -1 means no configured timeout; getLoadTimeout may then derive one.
            loadTimeout = ConfigUtils.optInt(config, -1, "loadTimeoutInMillisecond");

            vendors = new ArrayList<>();
            // Zero or negative values are forced to 1, so parallelCount 0 gives 1.
            parallelCount = ConfigUtils.optInt(config, 1, "parallelCount");
            if (parallelCount <= 0) {
                parallelCount = 1;
            }
        }


        /**
         * Runtime tier for addVendor: one vendor, parallel count 1, timeout -1, and no parent
         * list.
         */
        protected WaterfallItem(net.vallara.ads.base.VendorConfig mVendor, int priority) {
            vendors = new ArrayList<>();
            vendors.add(mVendor);
            this.priority = priority;
            parallelCount = 1;
            loadTimeout = -1;
        }

        /**
         * Computes the position in the parent list on first call and caches it; tiers later
         * inserted in front by addVendor do not change a cached value, and a tier without a parent
         * returns -1.
         */
        public int getIndex() {
            if (index == -1) {
                if (parentWaterfall != null) {
                    index = parentWaterfall.indexOf(this);
                }
            }
            return index;
        }

        public void setParentWaterfall(List<WaterfallItem> parentWaterfall) {
            this.parentWaterfall = parentWaterfall;
        }

        /**
         * Resolved once: a configured non-negative timeout is returned as is; a negative one
         * becomes 20000 only when the first vendor's VendorConfig holds the splash ad type, and
         * otherwise stays as configured. Because timeoutComputed is set first, a tier read while
         * empty keeps its value even after vendors are added.
         */
        public int getLoadTimeout() {
            if (!timeoutComputed) {
                timeoutComputed = true;
                if (loadTimeout < 0) {
                    if (vendors != null && vendors.size() > 0) {
                        net.vallara.ads.base.VendorConfig vendor = vendors.get(0);
                        String placementName = vendor.getVendorConfig().placementName;
                        if (placementName.equals(AdType.SPLASH.getTypeName())) {
                            loadTimeout = DEFAULT_TIMEOUT;
                        }
                    }
                }
            }
            return loadTimeout;
        }

        /**
         * 本级瀑布流中最多同时发送几个广告请求，默认值为 1。
         */
        public int getParallelCount() {
            return parallelCount;
        }

        public List<net.vallara.ads.base.VendorConfig> getVendors() {
            return vendors;
        }

        public int getPriority() {
            return priority;
        }

        /**
         * Returns the same list as getVendors.
         */
        public List<net.vallara.ads.base.VendorConfig> getVendorList() {
            return vendors;
        }
    }
}
