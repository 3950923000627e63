/*
 * Stores typed values, string lists and string maps under keys. The backing store is either a
 * named SharedPreferences file or the IRGPreferenceHelper from getDefault. getInstance opens each
 * named file once and caches the wrapper. Every accessor tests whether prefs is null to pick the
 * store, and each constructor sets only one of prefs and helper. Lists are kept as one
 * comma-joined string through StringListUtil, and maps as a JSON object string. Read-modify-write
 * operations such as addToList, removeFromList, increment and runOnce hold a lock chosen from the
 * key's hash, so updates to one key are serialized within this process.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.telnevex.app.framework.IRGApplication;
import com.welvanor.common.preference.IRGPreferenceHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Wraps either a named SharedPreferences file or the default IRGPreferenceHelper. Every accessor
 * chooses the backing store by checking whether prefs is null.
 */
public class PreferenceStore {
    /**
     * 使用Map缓存SharedPreferences实例
     */
    private static Map<String, PreferenceStore> instances = new HashMap<>();
    /**
     * Set only by the SharedPreferences constructor; null here means the instance is
     * helper-backed.
     */
    private SharedPreferences prefs;
    private IRGPreferenceHelper helper;
    private PreferenceStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    private PreferenceStore(IRGPreferenceHelper helper) {
        this.helper = helper;
    }

    /**
     * Builds a new wrapper on every call rather than caching it, so two calls return distinct
     * objects.
     */
    public static PreferenceStore getDefault() {
        return new PreferenceStore(IRGPreferenceHelper.getDefault());
    }

    /**
     * Synchronized so that two threads asking for the same name receive the same cached instance.
     * The first call for a name opens the file in private mode, and later calls return the stored
     * object.
     */
    public synchronized static PreferenceStore getInstance(String sharedPreferenceName) {
        PreferenceStore pref = instances.get(sharedPreferenceName);
        if (pref == null) {
            SharedPreferences preferences = IRGApplication.getContext().getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
            pref = new PreferenceStore(preferences);
            instances.put(sharedPreferenceName, pref);
        }
        return pref;
    }

    private static final int BUCKET_COUNT = 128;

    // Boxed Integers in this range are cached, so keys in the same bucket share one lock object
    private Object lockFor(String key) {
        // The remainder keeps the sign of hashCode, so results fall in -127..127, all inside the
        // boxed Integer cache. For example, keys hashing to 130 and to 2 both map to 2 and share a
        // lock.
        return key.hashCode() % BUCKET_COUNT;
    }

    public float getFloat(String key, float defaultValue) {
        if (prefs == null) {
            return helper.getFloat(key, defaultValue);
        }
        return prefs.getFloat(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        if (prefs == null) {
            return helper.getInt(key, defaultValue);
        }
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        if (prefs == null) {
            return helper.getLong(key, defaultValue);
        }
        return prefs.getLong(key, defaultValue);
    }

    /**
     * Returns null for a helper-backed instance, so callers must check before chaining editor
     * calls.
     */
    public SharedPreferences.Editor edit() {
        if (prefs == null) {
            return null;
        }
        return prefs.edit();
    }

    /**
     * A null value is ignored, and a value already present is not appended a second time.
     */
    public void addToList(String key, String stringValue) {
        if (stringValue != null) {
            // getList and putList run under the same key lock. putList takes that lock again,
            // which Java monitors allow because they are reentrant.
            synchronized (lockFor(key)) {
                List<String> strings = getList(key);
                if (!strings.contains(stringValue)) {
                    strings.add(stringValue);
                    putList(key, strings);
                }
            }
        }
    }

    public void putList(String key, List<String> value) {
        if (value != null) {
            // Joining happens before the lock is taken. An item containing a comma reads back as
            // several items, because getList splits on commas.
            String valueStr = StringListUtil.join(value);
            synchronized (lockFor(key)) {
                if (prefs == null) {
                    helper.putString(key, valueStr);
                } else {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(key, valueStr);
                    editor.apply();
                }
            }
        }
    }

    public void mergeMap(String key, Map<String, String> other) {
        // 先Get，然后Merge，最后Put
        Map<String, String> map = getMap(key);
        for (Map.Entry<String, String> entry : other.entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }
        String strValue = new JSONObject(map).toString();
        synchronized (lockFor(key)) {
            if (prefs == null) {
                helper.putString(key, strValue);
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(key, strValue);
                editor.apply();
            }
        }
    }

    // 只运行一次
    public boolean runOnce(@NonNull Runnable runnable, String once) {
        // The flag is read and set to true while the key lock is held, so among concurrent callers
        // in this process only one sees false. The runnable runs outside the lock, and the return
        // value tells whether it ran.
        boolean newValue;
        synchronized (lockFor(once)) {
            if (prefs == null) {
                boolean oldValue = helper.getBoolean(once, false);
                newValue = !oldValue;
                if (newValue == true) {
                    helper.putBoolean(once, true);
                }
            } else {
                boolean oldValue = prefs.getBoolean(once, false);
                newValue = !oldValue;
                if (newValue == true) {
                    prefs.edit().putBoolean(once, true).apply();
                }
            }
        }
        if (newValue) {
            runnable.run();
        }
        return newValue;
    }

    // 运行最多指定次数
    @SuppressWarnings({"ConstantConditions"})
    public boolean runUpTo(@NonNull Runnable runnable, String runUpTo, int max) {
        // The counter is incremented on every call, even once it is past max. With max 3, the
        // first three calls read back 1, 2 and 3 and run; the fourth reads 4 and does not run.
        int increment = increment(runUpTo);
        if (increment <= max) {
            runnable.run();
            return true;
        }
        return false;
    }

    public boolean contains(String s) {
        if (prefs == null) {
            return helper.contains(s);
        }
        return prefs.contains(s);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (prefs == null) {
            return helper.getBoolean(key, defaultValue);
        }
        return prefs.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        if (prefs == null) {
            return helper.getString(key, defaultValue);
        }
        return prefs.getString(key, defaultValue);
    }

    /**
     * The "2" setters write one value under the key lock. The SharedPreferences branch uses apply,
     * which commits in memory at once and writes to disk asynchronously.
     */
    public void putFloat2(final String key, final float value) {
        synchronized (lockFor(key)) {
            if (prefs == null) {
                helper.putFloat(key, value);
            } else {
                prefs.edit().putFloat(key, value).apply();
            }
        }
    }

    public void putInt2(final String key, final int value) {
        synchronized (lockFor(key)) {
            if (prefs == null) {
                helper.putInt(key, value);
            } else {
                prefs.edit().putInt(key, value).apply();
            }
        }
    }

    public void putLong2(final String key, final long value) {
        synchronized (lockFor(key)) {
            if (prefs == null) {
                helper.putLong(key, value);
            } else {
                prefs.edit().putLong(key, value).apply();
            }
        }
    }

    public void putMap(String key, Map<String, String> value) {
        String valueStr = new JSONObject(value).toString();
        synchronized (lockFor(key)) {
            if (prefs == null) {
                helper.putString(key, valueStr);
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(key, valueStr);
                editor.apply();
            }
        }
    }

    public void putBoolean2(final String key, final boolean value) {
        synchronized (lockFor(key)) {
            if (prefs == null) {
                helper.putBoolean(key, value);
            } else {
                prefs.edit().putBoolean(key, value).apply();
            }
        }
    }

    /**
     * A missing key defaults to an empty JSON object, giving an empty map. A value that is not a
     * JSON string makes the cast throw; the exception is printed and the entries copied so far are
     * returned.
     */
    public Map<String, String> getMap(String key) {
        Map<String, String> result = new HashMap<>();
        try {
            String str;
            if (prefs == null) {
                JSONObject jsonObject = new JSONObject();
                str = helper.getString(key, jsonObject.toString());
            } else {
                str = prefs.getString(key, new JSONObject().toString());
            }
            final JSONObject jsonob = new JSONObject(str);
            final Iterator<String> iterator = jsonob.keys();
            while (iterator.hasNext()) {
                final String s = iterator.next();
                result.put(s, (String) jsonob.get(s));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void putString2(final String key, final String value) {
        synchronized (lockFor(key)) {
            if (prefs == null) {
                helper.putString(key, value);
            } else {
                prefs.edit().putString(key, value).apply();
            }
        }
    }

    /**
     * A missing key reads as an empty string, which split turns into an empty list.
     */
    public List<String> getList(String key) {
        String euids;
        if (prefs == null) {
            euids = helper.getString(key, "");
        } else {
            euids = prefs.getString(key, "");
        }
        return StringListUtil.split(euids);
    }

    public boolean removeFromList(String key, String stringValue) {
        boolean removed = false;
        if (stringValue != null) {
            synchronized (lockFor(key)) {
                List<String> strings = getList(key);
                // Only the first matching occurrence is removed, and the list is written back even
                // when nothing matched.
                removed = strings.remove(stringValue);
                putList(key, strings);
            }
        }
        return removed;
    }

    public int increment(String key) {
        int v;
        // Read, add and write all happen under the key lock, so two increments in this process
        // cannot read the same value. A missing key starts from 0, so the first call returns 1.
        synchronized (lockFor(key)) {
            if (prefs == null) {
                v = helper.getInt(key, 0);
                v = SafeMath.safeAdd(v, 1);
                helper.putInt(key, v);
            } else {
                v = prefs.getInt(key, 0);
                v = SafeMath.safeAdd(v, 1);
                prefs.edit().putInt(key, v).apply();
            }
        }
        return v;
    }

    public void remove2(final String key) {
        synchronized (lockFor(key)) {
            if (prefs == null) {
                helper.remove(key);
            } else {
                prefs.edit().remove(key).apply();
            }
        }
    }
}
