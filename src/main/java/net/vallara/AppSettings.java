/*
 * Holds ad loads back until the SDK has a context. Once AppContext holds one, canLoad answers
 * true. Before that, it stores a Runnable that repeats the load under a key and answers false, so
 * the caller stops. init sets the context, posts each stored Runnable to the main handler in the
 * order first stored, then empties the map.
 */
package net.vallara;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import net.vallara.ads.base.config.ConfigManager;
import net.vallara.ads.common.AppContext;
import net.vallara.ads.common.ThreadManager;
import net.vallara.ads.placement.AdLoader;
import net.vallara.ads.placement.PlacementService;

/**
 * The SDK's load gate and test switches. Loads and preloads asked for before the SDK is
 * initialized wait here and run, in order, once init() has been called.
 */
public final class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();

    /**
     * Keyed by the loader itself, or by service class plus placement name. A second request under
     * the same key swaps the Runnable but keeps the key's first place in the order.
     */
    private final Map<Object, Runnable> pendingLoads = new LinkedHashMap<>();

    private AppSettings() {
    }

    public static AppSettings instance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        AppContext.setContext(context);
        for (Runnable load : pendingLoads.values()) {
            ThreadManager.getInstance().getMainHandler().post(load);
        }
        pendingLoads.clear();
    }

    private synchronized boolean canLoad(Object key, Runnable load) {
        if (AppContext.getContext() != null) {
            return true;
        }
        pendingLoads.put(key, load);
        return false;
    }

    public boolean canLoad(final AdLoader loader, final int count, final AdLoader.LoadListener listener) {
        return canLoad(loader, new Runnable() {
            @Override
            public void run() {
                loader.load(count, listener);
            }
        });
    }

    public boolean canLoad(final PlacementService service, final int count, final String placementName) {
        // E.g. placement "Home" of a service of class X waits under "X/Home", apart from the same
        // placement of other services.
        return canLoad(service.getClass().getName() + "/" + placementName, new Runnable() {
            @Override
            public void run() {
                service.preload(count, placementName);
            }
        });
    }

    public synchronized void removeLoader(AdLoader loader) {
        pendingLoads.remove(loader);
    }

    /**
     * Test switches of the "app" config block, e.g. "all_no_fill", "all_fake", "fake_when_no_fill".
     */
    public boolean isEnabled(String name) {
        return ConfigManager.optBoolean(false, "app", name);
    }
}
