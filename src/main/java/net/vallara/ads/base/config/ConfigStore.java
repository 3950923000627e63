/*
 * ConfigProvider whose values come from an asset map that loadAsync reads on the ThreadManager
 * handler through ConfigLoadTask; listeners added here are told after each load. The get* readers
 * are strict in debug builds and forgiving in release builds. In release they return false, 0, the
 * current date, an empty list or map, or "" instead of throwing. The opt* readers pass the
 * caller's default straight to ConfigUtils. Extra data lives in a separate in-memory map that
 * loading never touches.
 */
package net.vallara.ads.base.config;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.ThreadManager;
import net.vallara.ads.common.utils.ConfigUtils;
import net.vallara.goldeneye.config.ConfigChangeListener;
import net.vallara.goldeneye.config.ConfigProvider;

public class ConfigStore implements ConfigProvider {
    /**
     * Guarded by this object's monitor, which addListener and removeListener hold. Duplicates are
     * not filtered here, unlike in ConfigManager.
     */
    private final List<ConfigChangeListener> listeners = new ArrayList<ConfigChangeListener>();
    private Map<String, Object> extraValues = new HashMap<String, Object>();

    /**
     * Null until ConfigLoadTask first runs; each load replaces the whole map.
     */
    Map<String, ?> values;

    final void notifyListeners() {
        List<ConfigChangeListener> snapshot;
        // The snapshot lets listeners change the list from onChanged without holding the lock.
        // Null entries are skipped.
        synchronized (this) {
            snapshot = new ArrayList<ConfigChangeListener>(listeners);
        }
        for (ConfigChangeListener l : snapshot) {
            if (l != null) {
                l.onChanged();
            }
        }
    }

    @Override
    public Bundle getBundle() {
        return new Bundle();
    }

    /**
     * The argument is handed to ConfigLoadTask as the key for FileUtils.loadAssetMap.
     */
    public void loadAsync(String url) {
        ThreadManager.getInstance().getHandler().post(new ConfigLoadTask(this, url));
    }

    @Override
    public synchronized void addListener(ConfigChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setTestMode(boolean enabled) {
    }

    @Override
    public synchronized void removeListener(ConfigChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean exists(String... keys) {
        return ConfigUtils.exists(values, keys);
    }

    @Override
    public boolean getBoolean(String... keys) {
        // Debug builds call the strict ConfigUtils.getBoolean. Release builds call optBoolean with
        // false, the same value ConfigManager returns when no provider is set.
        if (AdLog.isDebugBuild()) {
            return ConfigUtils.getBoolean(values, keys);
        } else {
            return ConfigUtils.optBoolean(values, false, keys);
        }
    }

    @Override
    public Date getDate(String... keys) {
        try {
            Date result = ConfigUtils.getDate(values, keys);

            // A missing date becomes the current time rather than null, both here and in the
            // release-mode catch.
            if (result == null) {
                result = new Date();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // In debug builds any lookup error is rethrown as a RuntimeException; the stack trace
            // is printed first in both build types.
            if (AdLog.isDebugBuild()) {
                throw new RuntimeException("config value not exist");
            }
            return new Date();
        }
    }

    /**
     * Returns only values stored through putExtraData; the loaded config is never consulted.
     */
    @Override
    public Object getExtraData(String key) {
        return extraValues.get(key);
    }

    @Override
    public float getFloat(String... keys) {
        if (AdLog.isDebugBuild()) {
            return ConfigUtils.getFloat(values, keys);
        } else {
            return ConfigUtils.optFloat(values, 0.0f, keys);
        }
    }

    @Override
    public int getInteger(String... keys) {
        if (AdLog.isDebugBuild()) {
            return ConfigUtils.getInt(values, keys);
        } else {
            return ConfigUtils.optInt(values, 0, keys);
        }
    }

    @Override
    public List<?> getList(String... keys) {

        try {
            List<?> result = ConfigUtils.getList(values, keys);

            if(result == null) {
                result = new ArrayList<Object>();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            if (AdLog.isDebugBuild()) {
                throw new RuntimeException("config value not exist");
            }
            return new ArrayList<Object>();
        }
    }

    @Override
    public Map<String, ?> getMap(String... keys) {

        try {
            Map<String, ?> result = ConfigUtils.getMap(values, keys);
            if (result == null) {
                result = new HashMap<String, Object>();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            if (AdLog.isDebugBuild()) {
                throw new RuntimeException("config value not exist");
            }
            return new HashMap<String, Object>();
        }
    }

    @Override
    public String getString(String... keys) {

        try {
            String value = ConfigUtils.getString(values, keys);
            // ConfigManager.getString trims this result, so a missing value must become "" rather
            // than null.
            if(value == null) {
                value = "";
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            if (AdLog.isDebugBuild()) {
                throw new RuntimeException("config value not exist");
            }
            return "";
        }
    }

    @Override
    public boolean optBoolean(boolean defaultValue, String... keys) {
        return ConfigUtils.optBoolean(values, defaultValue, keys);
    }

    @Override
    public Date optDate(Date defaultValue, String... keys) {
        return ConfigUtils.optDate(values, defaultValue, keys);
    }

    @Override
    public float optFloat(float defaultValue, String... keys) {
        return ConfigUtils.optFloat(values, defaultValue, keys);
    }

    @Override
    public int optInteger(int defaultValue, String... keys) {
        return ConfigUtils.optInt(values, defaultValue, keys);
    }

    @Override
    public String optString(String defaultValue, String... keys) {
        return ConfigUtils.optString(values, defaultValue, keys);
    }

    @Override
    public void putExtraData(String key, Object data) {
        extraValues.put(key, data);
    }
}
