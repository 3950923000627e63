/*
 * Declares a config store whose values are addressed by key paths passed as varargs; the opt
 * variants take a fallback value as their first parameter, since varargs must come last. Change
 * listeners can be added and removed, and extra data is stored and read under a single string key,
 * apart from the key paths.
 */
package net.vallara.goldeneye.config;

import android.os.Bundle;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A source of config values addressed by key paths, as read through ConfigManager.
 */
public interface ConfigProvider {
    void addListener(ConfigChangeListener listener);

    void removeListener(ConfigChangeListener listener);

    void setTestMode(boolean enabled);

    boolean exists(String... keys);

    boolean getBoolean(String... keys);

    int getInteger(String... keys);

    float getFloat(String... keys);

    String getString(String... keys);

    Date getDate(String... keys);

    List<?> getList(String... keys);

    Map<String, ?> getMap(String... keys);

    Bundle getBundle();

    boolean optBoolean(boolean defaultValue, String... keys);

    int optInteger(int defaultValue, String... keys);

    float optFloat(float defaultValue, String... keys);

    String optString(String defaultValue, String... keys);

    Date optDate(Date defaultValue, String... keys);

    Object getExtraData(String key);

    void putExtraData(String key, Object data);
}
