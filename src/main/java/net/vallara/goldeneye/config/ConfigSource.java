package net.vallara.goldeneye.config;

import android.content.Context;

/**
 * Names the config a ConfigLoader loads; this app ships each config as a raw resource only.
 */
public class ConfigSource {
    final String name;

    private ConfigSource(String name) {
        this.name = name;
    }

    public static ConfigSource create(Context context, String name) {
        return new ConfigSource(name);
    }
}
