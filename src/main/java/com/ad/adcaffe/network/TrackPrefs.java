/*
 * Wrapper over the private SharedPreferences file named by PREFS_NAME; AdTracker uses it to hold
 * tracking URLs whose request failed. One instance is created lazily. prefs and editor are static,
 * so every caller shares the same file and a single editor. Each setter except putString commits
 * synchronously; putString uses apply, which updates memory at once and writes to disk in the
 * background.
 */
package com.ad.adcaffe.network;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class TrackPrefs {
    public static final String PREFS_NAME = "track";
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static TrackPrefs instance;

    private TrackPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized TrackPrefs getInstance(Context context) {
        if (instance == null) {
            // Passes the application context so the singleton never holds an Activity.
            init(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * After the first call the context argument is ignored, and the existing instance is kept.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new TrackPrefs(context);
        }
    }

    public final float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public final int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public final long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public final String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public final void clear() {
        // Removes every key in the file, whichever caller wrote it.
        editor.clear().commit();
    }

    public final void remove(String key) {
        editor.remove(key).commit();
    }

    public final boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public final Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public final void putFloat(String key, float value) {
        editor.putFloat(key, value).commit();
    }

    public final void putInt(String key, int value) {
        editor.putInt(key, value).commit();
    }

    public final void putLong(String key, long value) {
        editor.putLong(key, value).commit();
    }

    public final void putString(String key, String value) {
        editor.putString(key, value).apply();
    }

    public final void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }

    public final int count() {
        // Counts by copying all entries with getAll, so the cost grows with the number of stored
        // URLs.
        return prefs.getAll().size();
    }
}
