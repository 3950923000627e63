/*
 * Wraps a HashMap from key to boxed value. Puts of every type share one key space, so a later put
 * replaces an earlier value of any type.
 */
package com.telnevex.commons.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The values a notification carries on IRGNotificationCenter, by key.
 */
public class IrgBundle {
    private final Map<String, Object> values = new HashMap<String, Object>();

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
