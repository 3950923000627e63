/*
 * Ad formats, each carrying a config key and an upper-case type name. fromKey resolves either
 * string to its constant through a map filled once in the static block.
 */
package net.vallara.ads.placement;

import java.util.HashMap;
import java.util.Map;

public enum AdType {
    NATIVE("nativeAds", "NATIVE"),
    EXPRESS("expressAds", "EXPRESS"),
    INTERSTITIAL("interstitialAds", "INTERSTITIAL"),
    REWARDED_VIDEO("rewardedAds", "REWARDEDVIDEO"),
    SPLASH("splashAds", "SPLASH");

    /**
     * Holds both strings of every constant, so fromKey("interstitialAds") and
     * fromKey("INTERSTITIAL") both give INTERSTITIAL. Lookups are case-sensitive, and an unknown
     * string returns null.
     */
    private static final Map<String, AdType> LOOKUP;
    private String key;
    private String typeName;

    static {
        LOOKUP = new HashMap<>();
        for (AdType type: AdType.values()) {
            LOOKUP.put(type.key, type);
            LOOKUP.put(type.typeName, type);
        }
    }

    AdType(String key, String typeName) {
        this.key = key;
        this.typeName = typeName;
    }

    public static AdType fromKey(String key) {
        return LOOKUP.get(key);
    }

    public String getKey() {
        return key;
    }

    public String getTypeName() {
        return typeName;
    }
}
