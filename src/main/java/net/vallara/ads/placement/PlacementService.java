package net.vallara.ads.placement;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.Ad;
import net.vallara.ads.base.config.ConfigManager;
import net.vallara.ads.common.AppContext;
import net.vallara.ads.common.ThreadManager;

/**
 * Base of the per-ad-type managers: it owns the type's PlacementManager, activates, deactivates
 * and preloads placements on the worker thread, and reloads them when the config changes.
 * Subclasses make the type's loaders, keep the ads of their type, and build its fallback ad.
 */
public abstract class PlacementService {
    final PlacementManager placementManager;

    protected PlacementService(AdType adType) {
        placementManager = new PlacementManager(adType);
        ConfigManager.addListener(new ConfigChangeListener(this));
    }

    public abstract AdLoader createLoader(String placementName);

    protected abstract <T extends Ad> List<T> filterAds(List<Ad> ads);

    protected abstract Ad createAd(String placementName);

    /**
     * Null while the placement is inactive or has no config.
     */
    public AdPlacementController getPlacementController(Context context, String placementName) {
        return placementManager.getLoader(context, placementName);
    }

    public void activatePlacements(String... placementNames) {
        ThreadManager.getInstance().getWorkerHandler().post(new ActivatePlacementsTask(this, placementNames));
    }

    public void deactivatePlacements(String... placementNames) {
        ThreadManager.getInstance().getWorkerHandler().post(new DeactivatePlacementsTask(this, placementNames));
    }

    public void preload(int count, String placementName) {
        ThreadManager.getInstance().getWorkerHandler().post(new ActivatePlacementTask(this, count, placementName));
    }

    /**
     * Takes up to count ads of the type out of the placement's pool; none while it is inactive.
     */
    public <T extends Ad> List<T> fetch(String placementName, int count) {
        AdPlacementController controller = getPlacementController(AppContext.getContext(), placementName);
        return filterAds(controller == null ? new ArrayList<Ad>() : controller.fetchAd(count, null, placementName));
    }

    /**
     * The number of ads in the placement's pool; 0 while it is inactive.
     */
    public int getAdCount(String placementName) {
        AdPlacementController controller = getPlacementController(AppContext.getContext(), placementName);
        return controller == null ? 0 : controller.getAdPoolSize();
    }

    /**
     * The CPM of the best ad in the placement's pool; 0 when there is none.
     */
    public float getTopCpm(String placementName) {
        AdPlacementController controller = getPlacementController(AppContext.getContext(), placementName);
        return controller == null ? 0 : controller.getTopCpm();
    }
}
