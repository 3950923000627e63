package net.vallara.goldeneye.config;

/**
 * Hears that a config provider's values have changed.
 */
public interface ConfigChangeListener {
    void onChanged();
}
