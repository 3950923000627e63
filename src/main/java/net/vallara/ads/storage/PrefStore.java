/*
 * Keeps ints in one SharedPreferences file, opened once by a lazily built singleton whose creation
 * getInstance serializes; putInt writes with apply(), so the value reads back at once while the
 * disk write finishes asynchronously.
 */
package net.vallara.ads.storage;

import android.content.SharedPreferences;

import net.vallara.ads.common.AppContext;

/**
 * The SDK's own preferences file.
 */
public final class PrefStore {
    private static PrefStore instance;
    private final SharedPreferences preferences;

    private PrefStore() {
        preferences = AppContext.getContext().getSharedPreferences("acb_ads_prefs", 0);
    }

    public static synchronized PrefStore getInstance() {
        if (instance == null) {
            instance = new PrefStore();
        }
        return instance;
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
