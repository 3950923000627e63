package com.welvanor.common.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Reads a value from nested maps (a parsed plist) by its key path, e.g. (map, "Upgrade", "Channel",
 * "gp", "minSDK"). A missing path gives 0, "" or null.
 */
public class IRGMapUtils {

    private static Object get(Map<String, ?> map, String... path) {
        Object value = map;
        for (String key : path) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    public static int getInteger(Map<String, ?> map, String... path) {
        Object value = get(map, path);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getString(Map<String, ?> map, String... path) {
        Object value = get(map, path);
        return value != null ? value.toString() : "";
    }

    /**
     * A plist array comes as Object[] from the parser and is returned as a List.
     */
    public static List<?> getList(Map<String, ?> map, String... path) {
        Object value = get(map, path);
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        return value instanceof List ? (List<?>) value : null;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, ?> getMap(Map<String, ?> map, String... path) {
        Object value = get(map, path);
        return value instanceof Map ? (Map<String, ?>) value : null;
    }
}
