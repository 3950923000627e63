/*
 * Keeps five promotion-channel fields (store, media, channel, agency, custom) in one process-wide
 * singleton map and joins them into a single underscore-separated string. getInstance creates the
 * instance, which fills every field with its default: "None" for all but custom, which starts at
 * "0". setChannelInfo then overwrites fields, and the getters read them singly or combined.
 */
package com.telnevex.commons.utils;

import java.util.HashMap;
import java.util.Map;

/**
 *	渠道推广数据 缓存类
 */
public class ChannelInfoCacheUtils {
    private static volatile ChannelInfoCacheUtils instance;

    private static final String ZERO_VALUE = "0";
    private static final String NONE_VALUE = "None";

    private static final String KEY_STORE = "Store";
    private static final String KEY_MEDIA = "Media";
    private static final String KEY_CHANNEL = "Channel";
    private static final String KEY_AGENCY = "Agency";
    private static final String KEY_CUSTOM = "Custom";

    /**
     * Static, yet created only by the constructor, so it is null until getInstance first runs; no
     * method here removes entries.
     */
    private static Map<String, String> channelInfoMap;

    private ChannelInfoCacheUtils() {
        this.initDefaults();
    }

    private void initDefaults() {
        channelInfoMap = new HashMap<String, String>();
        if (!channelInfoMap.containsKey(KEY_STORE)) {
            channelInfoMap.put(KEY_STORE, NONE_VALUE);
        }

        if (!channelInfoMap.containsKey(KEY_MEDIA)) {
            channelInfoMap.put(KEY_MEDIA, NONE_VALUE);
        }

        if (!channelInfoMap.containsKey(KEY_CHANNEL)) {
            channelInfoMap.put(KEY_CHANNEL, NONE_VALUE);
        }

        if (!channelInfoMap.containsKey(KEY_AGENCY)) {
            channelInfoMap.put(KEY_AGENCY, NONE_VALUE);
        }

        if (!channelInfoMap.containsKey(KEY_CUSTOM)) {
            channelInfoMap.put(KEY_CUSTOM, ZERO_VALUE);
        }
    }

    /**
     * Synchronized lazy creation: the first caller builds the instance and fills the defaults, and
     * later callers get the same object.
     */
    public static synchronized ChannelInfoCacheUtils getInstance() {
        if (instance == null) {
            instance = new ChannelInfoCacheUtils();
        }

        return instance;
    }

    /**
     * Joins the fields in the fixed order store, media, channel, agency, custom; with only
     * defaults the result is "None_None_None_None_0".
     */
    public String getChannelInfo() {
        String store = this.getChannelInfoByKey(KEY_STORE);
        String media = this.getChannelInfoByKey(KEY_MEDIA);
        String channel = this.getChannelInfoByKey(KEY_CHANNEL);
        String agency = this.getChannelInfoByKey(KEY_AGENCY);
        String custom = this.getChannelInfoByKey(KEY_CUSTOM);

        String channelInfo = store + '_' + media + '_' + channel + '_' + agency + '_' + custom;
        return channelInfo;
    }

    public String getChannelInfoByKey(final String k) {
        String v = channelInfoMap.get(k);
        return v;
    }

    /**
     * Answers from constants, not from the map: "0" for the custom key and "None" for any other; a
     * null key throws NullPointerException.
     */
    public String getDefaultValue(final String k) {
        String dftVal = NONE_VALUE;
        if (k.equals(KEY_CUSTOM)) {
            dftVal = ZERO_VALUE;
        }

        return dftVal;
    }

    public boolean isChannelCacheEmpty() {
        return channelInfoMap.isEmpty();
    }

    /**
     * Ignores a null key or value; otherwise stores the value when the key has none or a different
     * one.
     */
    public void setChannelInfo(final String k, final String v) {
        if (v != null && k != null) {
            if (channelInfoMap.get(k) == null || !v.equals(channelInfoMap.get(k))) {
                channelInfoMap.put(k, v);
            }
        }
    }
}
