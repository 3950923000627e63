package com.welvanor.common.config;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Every lookup below returns a fixed value whatever keys are passed, so callers cannot tell a
 * missing key from a stored one.
 */
public class IRGConfig {
    /**
     * DOM parsing is the default until setPlistParseWithStream(true) is called.
     */
    private static boolean plistParseWithStream = false;

    //notifications
    public static final String IRG_NOTIFICATION_CONFIG_LOAD_FINISHED   = "irg.commons.config.CONFIG_LOAD_FINISHED";
    public static final String IRG_NOTIFICATION_CONFIG_CHANGED         = "irg.commons.config.CONFIG_CHANGED";
    public static final String EXTRA_USER_LEVEL_FINISHED              = "EXTRA_CONFIG_PERMANENT";

    /**
     * set plist to be parsed with stream instead of dom
     * @param enable
     */
    public static void setPlistParseWithStream(boolean enable) {
        plistParseWithStream = enable;
    }

    public static boolean isPlistParseWithStream() {
        return plistParseWithStream;
    }

    /**
     * segment token setter, currently does nothing
     * @param segment
     */
    public static void setSegmentToken(int segment) {
    }

    /**
     * return map of the full config
     * @return
     */
    public static Map<String,?> getConfigMap() {
        // Returns the shared map itself, not a copy; nothing in this class ever fills it, so it
        // stays empty unless a caller writes to it.
        return configMap;
    }

    /**
     * @return always -1
     */
    public static int getUserLevel() {
        return -1;
    }

    /**
     * @return always false
     */
    @Deprecated
    public static boolean isRestrictedUser() {
        return false;
    }

    /**
     * @return always an empty string
     */
    @Deprecated
    public static String getRestrictedUserDescription() {
        return "";
    }

    /**
     * @return a random token
     */
    public static int getTestUserToken() {
        // A new Random on each call, so the token changes between calls and may be any int,
        // negative included.
        return new Random().nextInt();
    }

    /**
     * Initialised when the class loads, so getConfigMap never returns null even though it is
     * declared above this field.
     */
    private static Map<String, ?> configMap = new HashMap<String, Object>();

    /**
     * re-fetch from remote config
     */
    public static void fetchRemote() {
        RemoteConfigUtils.fetchRemote(true);
    }

    /**
     * @return always false
     */
    public static boolean exists(String... keys) {
        return false;
    }

    /**
     * @return always an empty string
     */
    public static String getString(String... keys) {
        return "";
    }

    /**
     * @return always -1
     */
    public static int getInteger(String... keys) {
        // -1 is also a plausible stored value, so it cannot signal absence.
        return -1;
    }

    /**
     * @return always the current date
     */
    public static Date getDate(String... keys) {
        // A new instant on each call, so two calls never return equal dates.
        return new Date();
    }

    /**
     * @return always -1
     */
    public static float getFloat(String... keys) {
        return -1f;
    }

    /**
     * @return always false
     */
    public static boolean getBoolean(String... keys) {
        return false;
    }

    /**
     * @return always a new empty map
     */
    public static Map<String, ?> getMap(String... keys) {
        // A fresh map on each call, so a caller may modify it without affecting anyone else.
        return new HashMap<String, Object>();
    }

    /**
     * @return always a new empty list
     */
    public static List<?> getList(String... keys) {
        return new ArrayList<Object>();
    }

    /**
     * @param defaultValue       default value
     * @return always the default value
     */
    public static String optString(String defaultValue, String... keys) {
        return defaultValue;
    }

    /**
     * @param defaultValue       default value
     * @return always the default value
     */
    public static int optInteger(int defaultValue, String... keys) {
        return defaultValue;
    }

    /**
     * @param defaultValue       default value
     * @return always the default value
     */
    public static Date optDate(Date defaultValue, String... keys) {
        return defaultValue;
    }

    /**
     * @param defaultValue       default value
     * @return always the default value
     */
    public static float optFloat(float defaultValue, String... keys) {
        return defaultValue;
    }

    /**
     * @param defaultValue       default value
     * @return always the default value
     */
    public static boolean optBoolean(boolean defaultValue, String... keys) {
        return defaultValue;
    }
}
