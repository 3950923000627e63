/*
 * Static front for one swappable ConfigProvider. Each typed getter reads the volatile provider
 * once into a local and falls back to a fixed default when none is set: false, 0, "", null, or a
 * new empty Bundle, List or Map. setProvider computes the segment id and registers a
 * ConfigRefreshListener, so each later provider change runs updateSegment. updateSegment reports a
 * changed segment id and then notifies this class's own listeners. Three plain value maps
 * (primary, secondary, fallback) are kept alongside, and each is replaced only by a non-null map.
 */
package net.vallara.ads.base.config;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallara.ads.adcaffe.R;
import net.vallara.ads.base.analytics.TridentEventManager;
import net.vallara.ads.common.AppContext;
import net.vallara.ads.common.AppInfo;
import net.vallara.goldeneye.config.ConfigChangeListener;
import net.vallara.goldeneye.config.ConfigLoader;
import net.vallara.goldeneye.config.ConfigProvider;
import net.vallara.goldeneye.config.ConfigSource;

/**
 * 对 config 的代理
 */
public class ConfigManager {
    public static final String PLACEMENTS_KEY = "CONFIG_PLACEMENTS";

    /**
     * Guarded by its own monitor; updateSegment copies it under that lock before calling any
     * listener.
     */
    private static final ArrayList<ConfigChangeListener> listeners = new ArrayList<ConfigChangeListener>();
    private static volatile ConfigProvider provider;
    /**
     * Starts at 0, so the first updateSegment that reads any other id, including the 9999 default,
     * counts as a change.
     */
    private static int segmentId = 0;

    /**
     * The setters ignore null, so these getters never return null; each map starts out empty.
     */
    private static Map<String, ?> primaryValues = new HashMap<>();
    private static Map<String, ?> secondaryValues = new HashMap<>();
    private static Map<String, ?> fallbackValues = new HashMap<>();

    public static float optFloat(float defaultValue, String... keys) {
        // Reading the volatile field once means a concurrent setProvider(null) cannot leave p null
        // between the check and the call. The other getters follow the same pattern.
        ConfigProvider p = provider;
        return p == null ? defaultValue : p.optFloat(defaultValue, keys);
    }

    public static int optInteger(int defaultValue, String... keys) {
        ConfigProvider p = provider;
        return p == null ? defaultValue : p.optInteger(defaultValue, keys);
    }

    public static String optString(String defaultValue, String... keys) {
        ConfigProvider p = provider;
        // Only the provider's value is trimmed; the default is returned exactly as given.
        return p == null ? defaultValue : p.optString(defaultValue, keys).trim();
    }

    public static Date optDate(Date defaultValue, String... keys) {
        ConfigProvider p = provider;
        return p == null ? defaultValue : p.optDate(defaultValue, keys);
    }

    /**
     * Called by ConfigRefreshListener. It needs a provider to be set, because updateSegment
     * dereferences the field directly.
     */
    static void refresh() {
        updateSegment();
    }

    public static Object readExtraData(String key) {
        ConfigProvider p = provider;
        return p == null ? null : p.getExtraData(key);
    }

    public static void putExtraData(String key, Object data) {
        ConfigProvider p = provider;
        if (p != null) {
            p.putExtraData(key, data);
        }
    }

    public static void setFallbackValues(Map<String, ?> fallbackValues) {
        if (fallbackValues != null) {
            ConfigManager.fallbackValues = fallbackValues;
        }
    }

    public static void addListener(ConfigChangeListener listener) {
        synchronized (listeners) {
            // Duplicates are ignored, so each listener is notified at most once per update.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * A null provider only clears the field: nothing is recalculated and listeners are not
     * notified.
     */
    public static void setProvider(ConfigProvider prov) {
        provider = prov;

        if (prov != null) {
            updateSegment();
            prov.addListener(new ConfigRefreshListener());
        }
    }

    public static void setTestMode(boolean enabled) {
        ConfigProvider p = provider;
        if (p != null) {
            p.setTestMode(enabled);
        }
    }

    public static boolean optBoolean(boolean defaultValue, String... keys) {
        ConfigProvider p = provider;
        return p == null ? defaultValue : p.optBoolean(defaultValue, keys);
    }

    public static boolean exists(String... keys) {
        ConfigProvider p = provider;
        return p == null ? false : p.exists(keys);
    }

    public static String getDefaultString() {
        return getFallbackString("acbads");
    }

    /**
     * A missing key gives null. A value that is not a String fails the cast and yields "".
     */
    public static String getFallbackString(String key) {
        try {
            return (String) fallbackValues.get(key);
        } catch (Throwable e) {
            return "";
        }
    }

    public static void setSecondaryValues(Map<String, ?> secondaryValues) {
        if (secondaryValues != null) {
            ConfigManager.secondaryValues = secondaryValues;
        }
    }

    public static void removeListener(ConfigChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public static boolean getBoolean(String... keys) {
        ConfigProvider p = provider;
        return p == null ? false : p.getBoolean(keys);
    }

    public static int getSegmentId() {
        return segmentId;
    }

    public static Date getDate(String... keys) {
        ConfigProvider p = provider;
        return p == null ? null : p.getDate(keys);
    }

    public static void setPrimaryValues(Map<String, ?> primaryValues) {
        if (primaryValues != null) {
            ConfigManager.primaryValues = primaryValues;
        }
    }

    public static float getFloat(String... keys) {
        ConfigProvider p = provider;
        return p == null ? 0f : p.getFloat(keys);
    }

    public static Map<String, ?> getSecondaryValues() {
        return secondaryValues;
    }

    public static int getInteger(String... keys) {
        ConfigProvider p = provider;
        return p == null ? 0 : p.getInteger(keys);
    }

    public static Bundle getBundle() {
        ConfigProvider p = provider;
        return p == null ? new Bundle() : p.getBundle();
    }

    public static List<?> getList(String... keys) {
        ConfigProvider p = provider;
        return p == null ? new ArrayList() : p.getList(keys);
    }

    public static Map<String, ?> getPrimaryValues() {
        return primaryValues;
    }

    public static Map<String, ?> getMap(String... keys) {
        ConfigProvider p = provider;
        return p == null ? new HashMap() : p.getMap(keys);
    }

    /**
     * Loads the "splash" config through ConfigLoader, passing the bundled R.raw.splash resource
     * and the app version code. The result becomes the secondary values unless it is null.
     */
    public static void loadSplashConfig() {
        ConfigSource source = ConfigSource.create(AppContext.getContext(), "splash");
        setSecondaryValues(ConfigLoader.load(AppContext.getContext(), "splash", R.raw.splash, AppInfo.getVersionCode(), source));
    }

    public static String getString(String... keys) {
        ConfigProvider p = provider;
        return p == null ? "" : p.getString(keys).trim();
    }

    /**
     * Example: segmentId is 0 and the provider returns the 9999 default, so segmentId becomes 9999
     * and onEventEnd("9999") is sent. A later refresh with the same id sends no event. Listeners
     * are notified on every call, whether or not the id changed.
     */
    private static void updateSegment() {
        int id = provider.optInteger(9999, "segmentId");

        if (segmentId != id) {
            segmentId = id;

            TridentEventManager.getInstance().onEventEnd("" + id);
        }

        final List<ConfigChangeListener> listenerClone;

        // Copying under the lock and iterating outside it lets listeners add or remove themselves
        // during onChanged without a ConcurrentModificationException and without holding the lock.
        synchronized (listeners) {
            listenerClone = new ArrayList<ConfigChangeListener>(listeners);
        }

        for (final ConfigChangeListener l : listenerClone) {
            l.onChanged();
        }
    }
}
