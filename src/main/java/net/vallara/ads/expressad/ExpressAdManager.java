/*
 * Process-wide singleton placement service for express ads. It creates ExpressAdController
 * loaders, builds fake native ads for a placement id, keeps an enabled flag, and checks class
 * names against a static list of ad classes. Leave-app events are broadcast to SingleExpressAdView
 * observers.
 */
package net.vallara.ads.expressad;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.Keep;

import net.vallara.ads.base.Ad;
import net.vallara.ads.fake.FakeAdHelper;
import net.vallara.ads.fake.FakeNativeAd;
import net.vallara.ads.placement.PlacementService;
import net.vallara.ads.placement.AdType;

public class ExpressAdManager extends PlacementService {
    private static ExpressAdManager instance;
    /**
     * Static, so each setAdClasses call replaces the list for every caller; null until first set.
     */
    private static Class[] adClasses;

    private boolean enabled;

    private ExpressAdManager() {
        super(AdType.EXPRESS);
    }

    /**
     * Lazy creation under the class lock, so concurrent first calls share one instance.
     */
    public synchronized static ExpressAdManager getInstance() {
        if (instance == null) {
            instance = new ExpressAdManager();
        }
        return instance;
    }

    @Keep
    @Override
    protected <T extends Ad> List<T> filterAds(List<Ad> ads) {
        // Returns a new empty list whatever the input, so every ad offered is filtered out.
        return new ArrayList<>();
    }

    @Override
    protected Ad createAd(String placementId) {
        return new FakeNativeAd(FakeAdHelper.buildConfig(placementId));
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAdClasses(Class... adClasses) {
        ExpressAdManager.adClasses = adClasses;
    }

    @Override
    public ExpressAdController createLoader(String placementName) {
        return new ExpressAdController(placementName);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void onLeaveApp() {
        SingleExpressAdView.notifyLeaveByApp();
    }

    /**
     * Compares fully qualified names from Class.getName; false when no classes were set.
     */
    public boolean isAdClass(String className) {
        if (adClasses == null) {
            return false;
        }
        List<String> classes = new ArrayList<>();
        for (Class clazz : adClasses) {
            classes.add(clazz.getName());
        }
        return classes.contains(className);
    }
}
