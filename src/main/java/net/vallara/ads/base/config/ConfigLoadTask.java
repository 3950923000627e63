/*
 * Loads a config map from the app asset named by key, on whatever thread runs the task. It stores
 * that map's "Data" section into the given ConfigStore, then tells the store's listeners that the
 * values changed.
 */
package net.vallara.ads.base.config;

import java.util.Map;

import net.vallara.ads.common.AppContext;
import net.vallara.ads.cache.FileUtils;
import net.vallara.ads.common.utils.ConfigUtils;

class ConfigLoadTask implements Runnable {
    final ConfigStore store;
    final String key;

    ConfigLoadTask(ConfigStore store, String key) {
        this.store = store;
        this.key = key;
    }

    @Override
    public void run() {
        Map<String, ?> map = FileUtils.loadAssetMap(AppContext.getContext(), key);
        store.values = ConfigUtils.getMap(map, "Data");

        store.notifyListeners();
    }
}
