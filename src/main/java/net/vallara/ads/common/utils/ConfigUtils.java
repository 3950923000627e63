/*
 * Every accessor is built on find, which walks the key path one level at a time. require turns an
 * absent value into the exception. toNumber takes a Number as it is, or else parses the value's
 * string form as a double.
 */
package net.vallara.ads.common.utils;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Typed lookups along a key path in nested config maps. A null map or a missing key gives the
 * default for opt*, and null (objects) or an IllegalArgumentException (numbers and booleans) for
 * get*. Numbers and booleans may also be given as strings.
 */
public final class ConfigUtils {
    private ConfigUtils() {
    }

    /**
     * With no keys this returns the map itself. A value that is not a map partway down ends the
     * walk with null, so keys "a","b" on {"a":5} give null, the same as a missing key.
     */
    private static Object find(Map<String, ?> map, String... keys) {
        Object value = map;
        for (String key : keys) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    private static Object require(Map<String, ?> map, String... keys) {
        Object value = find(map, keys);
        if (value == null) {
            throw new IllegalArgumentException("config value not exist");
        }
        return value;
    }

    public static boolean exists(Map<String, ?> map, String... keys) {
        return find(map, keys) != null;
    }

    /**
     * A string is parsed with Boolean.parseBoolean, so "TRUE" gives true and any other string,
     * such as "yes", gives false rather than the default. A number gives the default.
     */
    public static boolean optBoolean(Map<String, ?> map, boolean defaultValue, String... keys) {
        Object value = find(map, keys);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return Boolean.parseBoolean((String) value);
        }
        return defaultValue;
    }

    /**
     * A string is parsed as a double and then truncated, so "12.7" gives 12. An unparsable value,
     * even a nested map, gives the default because its NumberFormatException is caught.
     */
    public static int optInt(Map<String, ?> map, int defaultValue, String... keys) {
        Object value = find(map, keys);
        try {
            return value == null ? defaultValue : toNumber(value).intValue();
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float optFloat(Map<String, ?> map, float defaultValue, String... keys) {
        Object value = find(map, keys);
        try {
            return value == null ? defaultValue : toNumber(value).floatValue();
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Scalars become their toString form, so 3 gives "3" and true gives "true". A nested map or
     * list gives the default.
     */
    public static String optString(Map<String, ?> map, String defaultValue, String... keys) {
        Object value = find(map, keys);
        return value == null || value instanceof Map || value instanceof List ? defaultValue : value.toString();
    }

    public static Date optDate(Map<String, ?> map, Date defaultValue, String... keys) {
        Object value = find(map, keys);
        return value instanceof Date ? (Date) value : defaultValue;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, ?> optMap(Map<String, ?> map, String... keys) {
        Object value = find(map, keys);
        return value instanceof Map ? (Map<String, ?>) value : null;
    }

    /**
     * An array (a parsed plist's) is given as a List.
     */
    public static List<?> optList(Map<String, ?> map, String... keys) {
        Object value = find(map, keys);
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        return value instanceof List ? (List<?>) value : null;
    }

    /**
     * Any non-Boolean is parsed from its string form, so a stored 1 gives false.
     */
    public static boolean getBoolean(Map<String, ?> map, String... keys) {
        Object value = require(map, keys);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString());
    }

    /**
     * An unparsable string throws NumberFormatException, which is itself an
     * IllegalArgumentException, so callers see one exception type for both missing and malformed
     * values.
     */
    public static int getInt(Map<String, ?> map, String... keys) {
        return toNumber(require(map, keys)).intValue();
    }

    public static float getFloat(Map<String, ?> map, String... keys) {
        return toNumber(require(map, keys)).floatValue();
    }

    /**
     * The value is cast, not converted: a number stored here throws ClassCastException instead of
     * being turned into text.
     */
    public static String getString(Map<String, ?> map, String... keys) {
        Object value = find(map, keys);
        return value == null ? null : (String) value;
    }

    public static Date getDate(Map<String, ?> map, String... keys) {
        return (Date) find(map, keys);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, ?> getMap(Map<String, ?> map, String... keys) {
        return (Map<String, ?>) find(map, keys);
    }

    public static List<?> getList(Map<String, ?> map, String... keys) {
        Object value = find(map, keys);
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        return (List<?>) value;
    }

    /**
     * Double.valueOf accepts forms like "1e3" (1000.0) and " 7 " with surrounding spaces.
     */
    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        return Double.valueOf(value.toString());
    }
}
