/*
 * Forwards every provider change notification to ConfigManager.refresh.
 */
package net.vallara.ads.base.config;

import net.vallara.goldeneye.config.ConfigChangeListener;

final class ConfigRefreshListener implements ConfigChangeListener {
    @Override
    public void onChanged() {
        ConfigManager.refresh();
    }
}
