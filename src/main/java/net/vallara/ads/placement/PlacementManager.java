/*
 * Holds, for one ad type, the parsed placement configs, the set of active placement names and one
 * AdPlacementController per active placement. Configs come from ConfigManager under the type's key
 * and are cached by name. Controllers are made only for active names, either on request through
 * getLoader or ahead of time when a placement's preload strategy is "session" or "app".
 * activatePlacements and deactivatePlacements change the active set, and reloadPlacements re-reads
 * each cached config and hands it to existing controllers. Public methods that change state
 * synchronize on the manager.
 */
package net.vallara.ads.placement;

import android.app.Activity;
import android.content.Context;

import android.os.Trace;

import net.vallara.ads.base.analytics.PerformanceManager;
import net.vallara.ads.base.config.ConfigManager;
import net.vallara.ads.common.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlacementManager {
    /**
     * At most one controller per name; entries leave only through removeLoader.
     */
    private final HashMap<String, AdPlacementController> loaders = new HashMap<String, AdPlacementController>();
    private final HashMap<String, PlacementConfig> placements = new HashMap<String, PlacementConfig>();
    /**
     * Keeps activation order; a name appears once at most because activatePlacements checks
     * contains before adding.
     */
    private final CopyOnWriteArrayList<String> activePlacements = new CopyOnWriteArrayList<String>();

    /**
     * The type key is the first part of every ConfigManager path; the type name is passed to
     * PlacementConfig.create.
     */
    private String configBase;
    private String configSource;

    public PlacementManager(AdType placementType) {
        configBase = placementType.getKey();
        configSource = placementType.getTypeName();
    }

    private synchronized AdPlacementController getOrCreateLoader(Context context, PlacementConfig placement) {
        if (placement == null) {
            return null;
        }

        /*do not create loader for inactive placement*/
        if (!this.activePlacements.contains(placement.getPlacementName())) {
            return null;
        }

        AdPlacementController loader = loaders.get(placement.getPlacementName());
        // Reusing the existing controller means every caller for a name shares one.
        if (loader != null) {
            return loader;
        }
        loader = new AdPlacementController(context, placement, this);
        loaders.put(placement.getPlacementName(), loader);
        return loader;
    }

    private synchronized PlacementConfig getPlacement(String placementName) {
        if (placementName == null) {
            return null;
        }

        // Only non-null configs are cached, so a name with no usable config is parsed again on
        // each lookup.
        if (placements.get(placementName) != null) {
            return placements.get(placementName);
        }

        Map<String, ?> map = ConfigManager.getMap(this.configBase, placementName);
        PlacementConfig placement = PlacementConfig.create(this.configSource, placementName, map);

        if (placement != null) {
            placements.put(placementName, placement);
        }
        return placement;
    }

    private boolean isPreloadEnabled(String placementName) {
        // Reads <type key>.<name>.preload.strategy with "" as default; any other value, or none,
        // turns preloading off.
        String preloadStrategy = ConfigManager.optString("", new String[]{this.configBase, placementName, "preload", "strategy"});
        return "session".equalsIgnoreCase(preloadStrategy) || "app".equalsIgnoreCase(preloadStrategy);
    }

    private synchronized void refreshPlacements() {
        for (String placementName : this.activePlacements) {
            // Existing controllers get the config as now looked up; names without a controller get
            // one only when preloading is on.
            if (loaders.containsKey(placementName)) {
                PlacementConfig placement = this.getPlacement(placementName);
                AdPlacementController loader = loaders.get(placementName);
                if (loader != null) {
                    loader.updatePlacement(placement);
                }
            } else if (this.isPreloadEnabled(placementName)) {
                PlacementConfig placement = this.getPlacement(placementName);
                getOrCreateLoader(AppContext.getContext(), placement);
            }
        }
    }

    public AdPlacementController getLoader(Context context, String placementName) {
        // Null when the name is null, has no config or is not active.
        PlacementConfig placement = getPlacement(placementName);
        return getOrCreateLoader(context, placement);
    }

    public synchronized void notifyActivity(Activity activity) {
        // Forwards the activity to each controller while holding the lock.
        for (AdPlacementController loader : this.loaders.values()) {
            loader.notifyActivity(activity);
        }
    }

    synchronized void removeLoader(AdPlacementController loader) {
        // Keyed by the name in the controller's own config, matching the key getOrCreateLoader
        // stored it under.
        this.loaders.remove(loader.getPlacement().getPlacementName());
    }

    public synchronized void activatePlacements(String... placementNames) {
        String traceId = PerformanceManager.startTrace("activePlacement");
        try {
            // Trace sections must end on the thread that began them; the inner finally pairs
            // endSection with beginSection.
            Trace.beginSection("Trace#3" + getClass().getSimpleName());
            try {
                if (placementNames != null && placementNames.length > 0) {
                    for (String placementName : placementNames) {
                        // Names already active are skipped, so repeated activation neither
                        // duplicates the name nor builds a second controller.
                        if (!this.activePlacements.contains(placementName)) {
                            this.activePlacements.add(placementName);

                            if (!this.loaders.containsKey(placementName) && this.isPreloadEnabled(placementName)) {
                                PlacementConfig placement = this.getPlacement(placementName);
                                getOrCreateLoader(AppContext.getContext(), placement);
                            }
                        }
                    }
                }
            } finally {
                Trace.endSection();
            }
        } catch (Exception e) {

        } finally {
            PerformanceManager.endTrace(traceId);
        }
    }

    public synchronized String[] getActivePlacements() {
        // Returns a copy, so changing the array does not change the active set.
        ArrayList<String> arrayList = new ArrayList<String>(this.activePlacements);
        return arrayList.toArray(new String[arrayList.size()]);
    }

    public synchronized void reloadPlacements() {
        // Iterator.remove drops entries whose config no longer parses while the map is walked;
        // calling remove on the map here would throw ConcurrentModificationException.
        Iterator<Map.Entry<String, PlacementConfig>> it = this.placements.entrySet().iterator();
        while (it.hasNext()) {
            String placementName = it.next().getKey();

            Map<String, ?> map = ConfigManager.getMap(this.configBase, placementName);
            PlacementConfig placement = PlacementConfig.create(this.configSource, placementName, map);
            if (placement != null) {
                placements.put(placementName, placement);
            } else {
                it.remove();
            }
        }
        // Runs after the cache is rebuilt so controllers receive the new configs.
        this.refreshPlacements();
    }

    public synchronized void deactivatePlacements(String... placementNames) {
        String traceId = PerformanceManager.startTrace("deactivePlacement");
        try {
            if (placementNames != null && placementNames.length > 0) {
                for (String placementName : placementNames) {
                    if (this.activePlacements.contains(placementName)) {
                        // Names not active are ignored. The controller stays in loaders until
                        // removeLoader, but getOrCreateLoader returns null for the name while it
                        // is inactive.
                        this.activePlacements.remove(placementName);

                        // notifyShown resets the loader, which then leaves the cache.
                        if (this.loaders.containsKey(placementName)) {
                            this.loaders.get(placementName).notifyShown();
                        }
                    }
                }
            }
        } finally {
            PerformanceManager.endTrace(traceId);
        }
    }
}
