/*
 * Answers typed SharedPreferences reads and writes sent through ContentProvider.call, chosen by
 * the METHOD_ name and carried in EXTRA_ bundle keys. The plain methods use a process-wide
 * write-back layer. Puts, removes and clears update static maps at once under one lock and post
 * the disk write to the analytics work handler. Gets then consult memory before disk, so a reader
 * sees a write whose disk step is still pending. The STABLE methods act on the SharedPreferences
 * file directly. Every put notifies observers on a per-file, per-key URI built from
 * createPreferenceContentUri.
 */
package com.welvanor.common.preference;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.welvanor.common.analytics.IRGAnalytics;
import com.welvanor.common.utils.IRGLog;

import java.util.HashMap;
import java.util.Map;

/**
 * A content provider to do SharedPreferences operation across processes.
 */
public class PreferenceProvider extends ContentProvider {
    /**
     * Plain method names go through the memory layer: the put updates memory synchronously and
     * leaves disk to a posted task, and the get checks memory first.
     */
    public static final String METHOD_PUT_BOOLEAN = "METHOD_PUT_BOOLEAN";
    public static final String METHOD_PUT_INT = "METHOD_PUT_INT";
    public static final String METHOD_PUT_LONG = "METHOD_PUT_LONG";
    public static final String METHOD_PUT_FLOAT = "METHOD_PUT_FLOAT";
    public static final String METHOD_PUT_STRING = "METHOD_PUT_STRING";

    public static final String METHOD_GET_BOOLEAN = "METHOD_GET_BOOLEAN";
    public static final String METHOD_GET_STRING = "METHOD_GET_STRING";
    public static final String METHOD_GET_INT = "METHOD_GET_INT";
    public static final String METHOD_GET_LONG = "METHOD_GET_LONG";
    public static final String METHOD_GET_FLOAT = "METHOD_GET_FLOAT";

    /**
     * STABLE variants read and write the file directly; only REMOVE_STABLE also touches memory, by
     * dropping the key's entry.
     */
    public static final String METHOD_PUT_BOOLEAN_STABLE = "METHOD_PUT_BOOLEAN_STABLE";
    public static final String METHOD_PUT_INT_STABLE = "METHOD_PUT_INT_STABLE";
    public static final String METHOD_PUT_LONG_STABLE = "METHOD_PUT_LONG_STABLE";
    public static final String METHOD_PUT_FLOAT_STABLE = "METHOD_PUT_FLOAT_STABLE";
    public static final String METHOD_PUT_STRING_STABLE = "METHOD_PUT_STRING_STABLE";

    public static final String METHOD_GET_BOOLEAN_STABLE = "METHOD_GET_BOOLEAN_STABLE";
    public static final String METHOD_GET_STRING_STABLE = "METHOD_GET_STRING_STABLE";
    public static final String METHOD_GET_INT_STABLE = "METHOD_GET_INT_STABLE";
    public static final String METHOD_GET_LONG_STABLE = "METHOD_GET_LONG_STABLE";
    public static final String METHOD_GET_FLOAT_STABLE = "METHOD_GET_FLOAT_STABLE";

    public static final String METHOD_CLEAR = "METHOD_CLEAR";
    public static final String METHOD_REMOVE = "METHOD_REMOVE";
    public static final String METHOD_CONTAINS = "METHOD_CONTAINS";

    public static final String METHOD_CLEAR_STABLE = "METHOD_CLEAR_STABLE";
    public static final String METHOD_REMOVE_STABLE = "METHOD_REMOVE_STABLE";
    public static final String METHOD_CONTAINS_STABLE = "METHOD_CONTAINS_STABLE";

    /**
     * EXTRA_FILE_NAME is read for every method before dispatch, so it is always required; a
     * missing EXTRA_DEFAULT_VALUE becomes 0, 0L, 0f, false or null depending on the getter's type.
     */
    public static final String EXTRA_KEY = "EXTRA_KEY";
    public static final String EXTRA_VALUE = "EXTRA_VALUE";
    public static final String EXTRA_DEFAULT_VALUE = "EXTRA_DEFAULT_VALUE";
    public static final String EXTRA_FILE_NAME = "EXTRA_FILE_NAME";

    static final String LOG_TAG = "PreferenceProvider";

    /**
     * Appended to the package name to form the authority used by createPreferenceContentUri.
     */
    private static final String FRAMEWORK_PREFS_SUFFIX = ".framework_preference";

    /**
     * Debug-only markers kept in debugStatuses; the check methods throw a RuntimeException with
     * STATUS_ERROR_MESSAGE when memory and the last recorded operation disagree.
     */
    private static final String STATUS_REMOVE_MARK = "STATUS_REMOVE";
    private static final String STATUS_PUT_MARK = "STATUS_PUT";
    private static final String STATUS_ERROR_MESSAGE = "PreferenceProvider STATUS_ERROR";

    /*
     * spFileName -> (key -> value); a value that is this map itself marks a removed key
     */
    private static final Map<String, Map<String, Object>> memoryCache = new HashMap<>();

    /**
     * Set by a plain CLEAR; from then on any key of that file without a memory entry resolves to
     * the caller's default instead of disk, and nothing in this class sets it back.
     */
    private static final Map<String, Boolean> clearedFiles = new HashMap<>();

    /**
     * Last operation per file name concatenated with key, filled only while IRGLog.isDebugging()
     * is true, so it stays empty when debugging is off.
     */
    private static Map<String, Object> debugStatuses = new HashMap<>();

    @Override
    public boolean onCreate() {
        // Nothing to set up, since all state is static and filled lazily by call().
        return true;
    }

    /**
     * Get memory value.
     *
     * @param spFileName the sp file name
     * @param key        the key
     * @param defValue   the default value
     * @return the value in memory, {@code defValue} if the key was removed or the file cleared, null if the key is not in memory
     */
    private Object resolveMemoryValue(String spFileName, String key, Object defValue) {
        // Lookup order is the memory entry, then the cleared flag, then null. A null result makes
        // callers read disk unless they check isResolvedInMemory, as the string getter does.
        Map<String, Object> map = memoryCache.get(spFileName);
        if (map != null && map.containsKey(key)) {
            // Identity comparison against the map object itself detects the removal sentinel;
            // callers cannot pass that object in, so no real value matches it.
            if (map.get(key) == memoryCache) {
                // A put would have replaced the sentinel, so in debug mode a recorded put here
                // throws.
                checkNotPut(spFileName, key);
                if (defValue != null) {
                    IRGLog.d(LOG_TAG, spFileName + " - " + key + ": provider " + defValue.getClass().getSimpleName() + " value removed");
                } else {
                    IRGLog.d(LOG_TAG, spFileName + " - " + key + ": provider null value removed");
                }
                return defValue;
            } else {
                // In debug mode, a recorded remove contradicts a live memory value and throws.
                checkNotRemoved(spFileName, key);
                if (defValue != null) {
                    IRGLog.d(LOG_TAG, spFileName + " - " + key + ": provider " + defValue.getClass().getSimpleName() + "from memory");
                } else {
                    IRGLog.d(LOG_TAG, spFileName + " - " + key + ": provider null value from memory");
                }
                // Comes back as the boxed type of the last plain put; each getter casts it to its
                // own type.
                return map.get(key);
            }
        } else if (Boolean.TRUE == clearedFiles.get(spFileName)) {
            if (defValue != null) {
                IRGLog.d(LOG_TAG, spFileName + " - " + key + ": provider " + defValue.getClass().getSimpleName() + " value clear");
            } else {
                IRGLog.d(LOG_TAG, spFileName + " - " + key + ": provider null value clear");
            }
            return defValue;
        }
        return null;
    }

    /**
     * True when resolveMemoryValue settled the answer without disk, even if that answer is null;
     * needed because a null String default looks the same as a miss.
     */
    private boolean isResolvedInMemory(String spFileName, String key) {
        Map<String, Object> map = memoryCache.get(spFileName);
        return (map != null && map.containsKey(key)) || Boolean.TRUE == clearedFiles.get(spFileName);
    }

    private void notifyPreferenceChanged(String spFileName, String key) {
        getContext().getContentResolver().notifyChange(
                Uri.parse(createPreferenceContentUri(getContext()).toString() + "/" + spFileName + "/" + key),
                null);
    }

    /**
     * Feeds the debug consistency checks; a no-op when debugging is off.
     */
    private void markStatusPut(String spFileName, String key) {
        if (IRGLog.isDebugging()) {
            debugStatuses.put(spFileName + key, STATUS_PUT_MARK);
        }
    }

    /**
     * Creates the per-file map on first use; the new value replaces any earlier value or removal
     * sentinel, which is how a put after a remove or clear becomes visible again.
     */
    private void putToMemory(String spFileName, String key, Object value) {
        Map<String, Object> keyValueMap = memoryCache.get(spFileName);
        if (keyValueMap == null) {
            Map<String, Object> map = new HashMap<>();
            map.put(key, value);
            memoryCache.put(spFileName, map);
        } else {
            keyValueMap.put(key, value);
        }
    }

    /**
     * Feeds the debug consistency checks; a no-op when debugging is off.
     */
    private void markStatusRemove(String spFileName, String key) {
        if (IRGLog.isDebugging()) {
            debugStatuses.put(spFileName + key, STATUS_REMOVE_MARK);
        }
    }

    public static Uri createPreferenceContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + FRAMEWORK_PREFS_SUFFIX);
    }

    /**
     * Debug-only: throws when the last recorded operation on this file and key was a remove.
     */
    private void checkNotRemoved(String spFileName, String key) {
        if (IRGLog.isDebugging()) {
            if (STATUS_REMOVE_MARK.equals(debugStatuses.get(spFileName + key))) {
                throw new RuntimeException(STATUS_ERROR_MESSAGE);
            }
        }
    }

    /**
     * Debug-only: throws when the last recorded operation on this file and key was a put.
     */
    private void checkNotPut(String spFileName, String key) {
        if (IRGLog.isDebugging()) {
            if (STATUS_PUT_MARK.equals(debugStatuses.get(spFileName + key))) {
                throw new RuntimeException(STATUS_ERROR_MESSAGE);
            }
        }
    }

    @Nullable
    @Override
    public Bundle call(String method, String key, Bundle extras) {
        // getContext() is null until the provider is attached, so nothing can be read or written
        // yet.
        if (null == getContext()) {
            return null;
        }
        // One lock on memoryCache serializes all calls in this process and keeps the three plain
        // HashMaps consistent with one another.
        synchronized (memoryCache) {
            Bundle b = new Bundle();
            // extras must be non-null for every method, even unknown ones, because the file name
            // is read and the preferences opened before dispatch.
            final String spFileName = extras.getString(EXTRA_FILE_NAME);
            final SharedPreferences sp = getContext().getSharedPreferences(spFileName, Context.MODE_PRIVATE);
            // Same order as resolveMemoryValue: a sentinel gives false, a real memory value true,
            // a cleared file false, and only then disk.
            if (METHOD_CONTAINS.equals(method)) {
                // Every CONTAINS variant stores its answer under the preference key itself, not
                // EXTRA_VALUE, so callers read it back by that key.
                key = extras.getString(EXTRA_KEY);
                Map<String, Object> map = memoryCache.get(spFileName);
                if (map != null && map.containsKey(key)) {
                    if (map.get(key) == memoryCache) {
                        IRGLog.d(LOG_TAG, spFileName + " - " + key + ": provider contains not in memory");
                        b.putBoolean(key, false);
                        // In debug mode this throws if the key was last recorded as put.
                        checkNotPut(spFileName, key);
                        return b;
                    } else {
                        IRGLog.d(LOG_TAG, spFileName + " - " + key + ": provider contains in memory");
                        b.putBoolean(key, true);
                        return b;
                    }
                } else if (Boolean.TRUE == clearedFiles.get(spFileName)) {
                    IRGLog.d(LOG_TAG, spFileName + " - " + key + ": provider contains had clear");
                    b.putBoolean(key, false);
                    return b;
                } else {
                    IRGLog.d(LOG_TAG, spFileName + " - " + key + ": provider contains in sp");
                    boolean contain = sp.contains(key);
                    b.putBoolean(key, contain);
                    return b;
                }
            } else if (METHOD_CONTAINS_STABLE.equals(method)) {
                key = extras.getString(EXTRA_KEY);
                // Disk only, so it can answer false right after a plain put whose posted disk
                // write has not run.
                boolean contain = sp.contains(key);
                b.putBoolean(key, contain);
                return b;
            } else if (METHOD_CLEAR_STABLE.equals(method)) {
                IRGLog.d(LOG_TAG, spFileName + " - provider clear from SP");
                // apply updates the preferences' in-memory copy at once and writes the file in the
                // background; memoryCache and clearedFiles are untouched, so plain reads still see
                // cached entries.
                sp.edit().clear().apply();
                return b;
            } else if (METHOD_CLEAR.equals(method)) {
                // Logged before each plain put, remove and clear that posts a disk task.
                IRGAnalytics.logEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_START", "1");
                IRGLog.d(LOG_TAG, spFileName + " - provider clear");
                Map<String, Object> map = memoryCache.get(spFileName);
                if (map != null) {
                    // HashMap allows setValue during iteration, unlike put or remove; each cached
                    // key becomes a sentinel and is marked removed for the debug checks.
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        entry.setValue(memoryCache);
                        markStatusRemove(spFileName, entry.getKey());
                    }
                }
                // Covers keys that were never cached, until a later put gives them a memory entry.
                clearedFiles.put(spFileName, true);
                IRGAnalytics.getWorkHandler().post(new ProviderClearTask(this, spFileName, sp));
                return b;
            } else if (METHOD_REMOVE.equals(method)) {
                IRGAnalytics.logEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_START", "1");
                key = extras.getString(EXTRA_KEY);
                // The sentinel written below hides the key from readers whether or not this posted
                // removal has run.
                IRGAnalytics.getWorkHandler().post(new ProviderRemoveTask(this, sp, key, spFileName));
                Map<String, Object> map = memoryCache.get(spFileName);
                // The sentinel is needed even when the file has no map yet; otherwise readers
                // would fall through to disk and still see the old value.
                if (map == null) {
                    map = new HashMap<>();
                    map.put(key, memoryCache);
                    memoryCache.put(spFileName, map);
                } else {
                    map.put(key, memoryCache);
                }
                IRGLog.d(LOG_TAG, spFileName + " - " + key + ": provider remove from memory");
                markStatusRemove(spFileName, key);
                return b;
            } else if (METHOD_REMOVE_STABLE.equals(method)) {
                key = extras.getString(EXTRA_KEY);
                // The memory entry is deleted outright instead of becoming a sentinel, so later
                // plain reads go to the cleared flag or to disk, where apply has already hidden
                // the key.
                sp.edit().remove(key).apply();
                Map<String, Object> map = memoryCache.get(spFileName);
                if (map != null) {
                    map.remove(key);
                }
                markStatusRemove(spFileName, key);
                return b;
            } else if (METHOD_GET_INT.equals(method)) {
                key = extras.getString(EXTRA_KEY);
                // Boxing keeps def non-null, so a null from resolveMemoryValue can only mean a
                // memory miss.
                Integer def = extras.getInt(EXTRA_DEFAULT_VALUE);
                Object value = resolveMemoryValue(spFileName, key, def);
                if (value != null) {
                    // The unboxing assumes the key was last put with METHOD_PUT_INT.
                    b.putInt(EXTRA_VALUE, (int) value);
                    return b;
                }
                // Memory miss: disk with the same default, e.g. key absent on disk and default 7
                // gives 7.
                b.putInt(EXTRA_VALUE, sp.getInt(key, def));
                IRGLog.d(LOG_TAG, spFileName + " - " + key + ": provider getInt from SP");
                return b;
            } else if (METHOD_GET_STRING.equals(method)) {
                key = extras.getString(EXTRA_KEY);
                // May be null when no default is sent, which is why this branch also asks
                // isResolvedInMemory.
                String def = extras.getString(EXTRA_DEFAULT_VALUE);
                Object value = resolveMemoryValue(spFileName, key, def);
                // Example: key removed and no default sent; resolveMemoryValue returns null and
                // isResolvedInMemory is true, so null is returned rather than reading disk, where
                // the posted remove may still be pending.
                if (value != null || isResolvedInMemory(spFileName, key)) {
                    b.putString(EXTRA_VALUE, (String) value);
                    return b;
                }
                b.putString(EXTRA_VALUE, sp.getString(key, def));
                IRGLog.d(LOG_TAG, spFileName + " - " + key + ": provider getString from SP");
                return b;
            } else if (METHOD_GET_LONG.equals(method)) {
                key = extras.getString(EXTRA_KEY);
                // Boxed default is never null, so null means go to disk; the (Long) cast assumes
                // the key was last put as a long.
                Long def = extras.getLong(EXTRA_DEFAULT_VALUE);
                Object value = resolveMemoryValue(spFileName, key, def);
                if (value != null) {
                    b.putLong(EXTRA_VALUE, (Long) value);
                    return b;
                }
                b.putLong(EXTRA_VALUE, sp.getLong(key, def));
                IRGLog.d(LOG_TAG, spFileName + " - " + key + ": provider getLong from SP");
                return b;
            } else if (METHOD_GET_FLOAT.equals(method)) {
                key = extras.getString(EXTRA_KEY);
                // Same pattern as the long getter; the (Float) cast assumes a float was last put.
                Float def = extras.getFloat(EXTRA_DEFAULT_VALUE);
                Object value = resolveMemoryValue(spFileName, key, def);
                if (value != null) {
                    b.putFloat(EXTRA_VALUE, (Float) value);
                    return b;
                }
                b.putFloat(EXTRA_VALUE, sp.getFloat(key, def));
                IRGLog.d(LOG_TAG, spFileName + " - " + key + ": provider getFloat from SP");
                return b;
            } else if (METHOD_GET_BOOLEAN.equals(method)) {
                key = extras.getString(EXTRA_KEY);
                // Same pattern; the (Boolean) cast assumes a boolean was last put.
                Boolean def = extras.getBoolean(EXTRA_DEFAULT_VALUE);
                Object value = resolveMemoryValue(spFileName, key, def);
                if (value != null) {
                    b.putBoolean(EXTRA_VALUE, (Boolean) value);
                    return b;
                }
                b.putBoolean(EXTRA_VALUE, sp.getBoolean(key, def));
                IRGLog.d(LOG_TAG, spFileName + " - " + key + ": provider getBoolean from SP");
                return b;
            } else if (METHOD_PUT_INT.equals(method)) {
                // Memory is updated before observers are notified, so an observer that reads in
                // response sees the new value even before the posted disk write runs.
                IRGAnalytics.logEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_START", "1");
                key = extras.getString(EXTRA_KEY);
                // A missing EXTRA_VALUE stores 0.
                int value = extras.getInt(EXTRA_VALUE);
                putToMemory(spFileName, key, value);
                IRGLog.d(LOG_TAG, spFileName + " - " + extras.getString(EXTRA_KEY) + ": provider putInt into memory");
                // The task receives the whole extras bundle rather than the value read above.
                IRGAnalytics.getWorkHandler().post(new ProviderPutIntTask(this, sp, key, extras, spFileName));
                notifyPreferenceChanged(spFileName, key);
                markStatusPut(spFileName, key);
                return b;
            } else if (METHOD_PUT_STRING.equals(method)) {
                IRGAnalytics.logEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_START", "1");
                key = extras.getString(EXTRA_KEY);
                // A missing value is cached as null, and getString then returns that null instead
                // of the caller's default.
                String value = extras.getString(EXTRA_VALUE);
                putToMemory(spFileName, key, value);
                IRGLog.d(LOG_TAG, spFileName + " - " + key + ": provider putString into memory");
                IRGAnalytics.getWorkHandler().post(new ProviderPutStringTask(this, sp, key, extras, spFileName));
                notifyPreferenceChanged(spFileName, key);
                markStatusPut(spFileName, key);
                return b;
            } else if (METHOD_PUT_LONG.equals(method)) {
                IRGAnalytics.logEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_START", "1");
                key = extras.getString(EXTRA_KEY);
                long value = extras.getLong(EXTRA_VALUE);
                putToMemory(spFileName, key, value);
                IRGLog.d(LOG_TAG, spFileName + " - " + key + ": provider putLong into memory");
                IRGAnalytics.getWorkHandler().post(new ProviderPutLongTask(this, sp, key, extras, spFileName));
                notifyPreferenceChanged(spFileName, key);
                markStatusPut(spFileName, key);
                return b;
            } else if (METHOD_PUT_FLOAT.equals(method)) {
                IRGAnalytics.logEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_START", "1");
                key = extras.getString(EXTRA_KEY);
                float value = extras.getFloat(EXTRA_VALUE);
                putToMemory(spFileName, key, value);
                IRGLog.d(LOG_TAG, spFileName + " - " + key + ": provider putFloat into memory");
                IRGAnalytics.getWorkHandler().post(new ProviderPutFloatTask(this, sp, key, extras, spFileName));
                notifyPreferenceChanged(spFileName, key);
                markStatusPut(spFileName, key);
                return b;
            } else if (METHOD_PUT_BOOLEAN.equals(method)) {
                IRGAnalytics.logEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_START", "1");
                key = extras.getString(EXTRA_KEY);
                boolean value = extras.getBoolean(EXTRA_VALUE);
                putToMemory(spFileName, key, value);
                IRGLog.d(LOG_TAG, spFileName + " - " + key + ": provider putBoolean into memory");
                IRGAnalytics.getWorkHandler().post(new ProviderPutBooleanTask(this, sp, key, extras, spFileName));
                notifyPreferenceChanged(spFileName, key);
                markStatusPut(spFileName, key);
                return b;
            } else if (METHOD_GET_INT_STABLE.equals(method)) {
                key = extras.getString(EXTRA_KEY);
                // Disk only, so a plain put still waiting on the work handler is not visible here.
                int value = sp.getInt(key, extras.getInt(EXTRA_DEFAULT_VALUE));
                b.putInt(EXTRA_VALUE, value);
                return b;
            } else if (METHOD_GET_STRING_STABLE.equals(method)) {
                key = extras.getString(EXTRA_KEY);
                String value = sp.getString(key, extras.getString(EXTRA_DEFAULT_VALUE));
                b.putString(EXTRA_VALUE, value);
                return b;
            } else if (METHOD_GET_LONG_STABLE.equals(method)) {
                key = extras.getString(EXTRA_KEY);
                long value = sp.getLong(key, extras.getLong(EXTRA_DEFAULT_VALUE));
                b.putLong(EXTRA_VALUE, value);
                return b;
            } else if (METHOD_GET_FLOAT_STABLE.equals(method)) {
                key = extras.getString(EXTRA_KEY);
                float value = sp.getFloat(key, extras.getFloat(EXTRA_DEFAULT_VALUE));
                b.putFloat(EXTRA_VALUE, value);
                return b;
            } else if (METHOD_GET_BOOLEAN_STABLE.equals(method)) {
                key = extras.getString(EXTRA_KEY);
                boolean value = sp.getBoolean(key, extras.getBoolean(EXTRA_DEFAULT_VALUE));
                b.putBoolean(EXTRA_VALUE, value);
                return b;
            } else if (METHOD_PUT_INT_STABLE.equals(method)) {
                key = extras.getString(EXTRA_KEY);
                // memoryCache is not updated, so an older plain memory value for this key still
                // wins in plain reads.
                sp.edit().putInt(key, extras.getInt(EXTRA_VALUE)).apply();
            } else if (METHOD_PUT_STRING_STABLE.equals(method)) {
                key = extras.getString(EXTRA_KEY);
                sp.edit().putString(key, extras.getString(EXTRA_VALUE)).apply();
            } else if (METHOD_PUT_LONG_STABLE.equals(method)) {
                key = extras.getString(EXTRA_KEY);
                sp.edit().putLong(key, extras.getLong(EXTRA_VALUE)).apply();
            } else if (METHOD_PUT_FLOAT_STABLE.equals(method)) {
                key = extras.getString(EXTRA_KEY);
                sp.edit().putFloat(key, extras.getFloat(EXTRA_VALUE)).apply();
            } else if (METHOD_PUT_BOOLEAN_STABLE.equals(method)) {
                key = extras.getString(EXTRA_KEY);
                sp.edit().putBoolean(key, extras.getBoolean(EXTRA_VALUE)).apply();
            } else {
                // Unknown method: empty bundle and no notification.
                return b;
            }
            // Reached only by the five STABLE puts; every other branch returns earlier.
            notifyPreferenceChanged(spFileName, key);
            return b;
        }
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] columns, String keySel, String[] args, String sortOrder) {
        // Cursor and row operations are not supported; all access goes through call().
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
