/*
 * Process-wide singleton for the interstitial ad type. It converts vendor ads into Interstitial
 * objects, creates InterstitialAd loaders and fake fallback ads, and keeps listener registries.
 * Listeners sit in nested maps keyed first by lower-cased placement name and then by lower-cased
 * UI id, with "default" as the fallback key at both levels. All three registration helpers funnel
 * into registerListeners. A static array of excluded classes is matched by class name in
 * isExcludedClass.
 */
package net.vallara.ads.interstitial;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.vallara.ads.base.ActivityTracker;
import net.vallara.ads.base.Ad;
import net.vallara.ads.base.ContainerView.ContainerListener;
import net.vallara.ads.base.ExpressAd;
import net.vallara.ads.base.Interstitial;
import net.vallara.ads.base.NativeAd;
import net.vallara.ads.core.annotation.Hook;
import net.vallara.ads.fake.FakeAdHelper;
import net.vallara.ads.fake.FakeNativeAd;
import net.vallara.ads.interstitialad.ExpressInterstitial.ExpressInterstitialAd;
import net.vallara.ads.interstitialad.NativeInterstitial.NativeInterstitialAd;
import net.vallara.ads.interstitialad.NativeInterstitial.UI.UiListener;
import net.vallara.ads.placement.PlacementService;
import net.vallara.ads.placement.AdType;

public class InterstitialAdManager extends PlacementService {
    private static final String TAG = "AcbInterstitialAdManager";
    private static final String DEFAULT_KEY = "default";
    private static InterstitialAdManager instance;
    /**
     * Placement name to UI id to listener; both keys are lower-cased with Locale.ENGLISH on write
     * and read, so lookups ignore case.
     */
    private Map<String, Map<String, UiListener>> uiListeners;
    private Map<String, Map<String, ContainerListener>> containerListeners;
    /**
     * Static, so it is shared; null means nothing is excluded.
     */
    private static Class[] excludedClasses;

    private InterstitialAdManager() {
        super(AdType.INTERSTITIAL);
        this.uiListeners = new HashMap();
        this.containerListeners = new HashMap();
    }

    public static synchronized InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    /**
     * Keeps vendor order. Ads that are already Interstitial pass through unwrapped, even if they
     * are also native or express. Native ads are wrapped in NativeInterstitialAd, express ads in
     * ExpressInterstitialAd, and any other type is dropped. Example: an interstitial, a native ad
     * and an ad of another type yield two entries. The raw list is returned as List<T> unchecked,
     * so its elements are Interstitial.
     */
    @Override
    @Hook
    protected <T extends Ad> List<T> filterAds(List<Ad> vendorAds) {
        List adList = new ArrayList<>();
        for (Ad ad : vendorAds) {
            if (ad instanceof Interstitial) {
                adList.add((Interstitial) ad);
            } else {
                Interstitial interstitial = null;
                if (ad instanceof NativeAd) {
                    interstitial = new NativeInterstitialAd(ad.getVendorConfig(), (NativeAd) ad);
                } else if (ad instanceof ExpressAd) {
                    interstitial = new ExpressInterstitialAd(ad.getVendorConfig(), (ExpressAd) ad);
                }

                if (interstitial != null) {
                    adList.add(interstitial);
                }
            }
        }
        return adList;
    }

    /**
     * Lookup order is the exact placement and UI id, then that placement's "default" UI. The
     * "default" placement's "default" entry is used only when the placement has no map at all.
     * Example: with only ("Home","a") and the defaults registered, asking for ("home","b") returns
     * null, not the global default.
     */
    public ContainerListener getContainerListener(@NonNull String placementName, @NonNull String uiId) {
        Map<String, ContainerListener> containerListenerMap = containerListeners.get(placementName.toLowerCase(Locale.ENGLISH));
        if (containerListenerMap == null) {
            return this.containerListeners.get("default") == null ? null : containerListeners.get(DEFAULT_KEY).get("default");
        } else {
            return containerListenerMap.get(uiId.toLowerCase(Locale.ENGLISH)) == null ? containerListenerMap.get("default") : containerListenerMap.get(uiId.toLowerCase(Locale.ENGLISH));
        }
    }

    @Override
    protected Ad createAd(String placement) {
        return new FakeNativeAd(FakeAdHelper.buildConfig(placement));
    }

    /**
     * Creates a placement's inner maps on first use, writes both maps together, and overwrites any
     * existing entry for the same ids. A null listener is stored as given, so lookups for that UI
     * id fall through to the placement's "default" entry.
     */
    public void registerListeners(@NonNull String placementName, @NonNull String uiId, UiListener uiListener, ContainerListener containerListener) {
        Map<String, UiListener> uiListenerMap = this.uiListeners.get(placementName.toLowerCase(Locale.ENGLISH));
        if (uiListenerMap == null) {
            uiListenerMap = new HashMap();
            this.uiListeners.put(placementName.toLowerCase(Locale.ENGLISH), uiListenerMap);
        }

        uiListenerMap.put(uiId.toLowerCase(Locale.ENGLISH), uiListener);
        Map<String, ContainerListener> containerListenerMap = this.containerListeners.get(placementName.toLowerCase(Locale.ENGLISH));
        if (containerListenerMap == null) {
            containerListenerMap = new HashMap();
            this.containerListeners.put(placementName.toLowerCase(Locale.ENGLISH), containerListenerMap);
        }

        containerListenerMap.put(uiId.toLowerCase(Locale.ENGLISH), containerListener);
    }

    /**
     * Stores under UI id "default", the entry used when a placement has no listener for the
     * requested UI id.
     */
    public void registerListenersForPlacement(@NonNull String placementName, UiListener uiListener, ContainerListener containerListener) {
        this.registerListeners(placementName, "default", uiListener, containerListener);
    }

    /**
     * Stores under placement "default" and UI "default", the last fallback, consulted only for
     * placements with no map of their own.
     */
    public void registerDefaultListeners(UiListener uiListener, ContainerListener containerListener) {
        this.registerListenersForPlacement("default", uiListener, containerListener);
    }

    /**
     * Replaces the whole excluded set; calling with no arguments stores an empty array, which
     * excludes nothing.
     */
    public void setExcludedClasses(Class... excludedClasses) {
        InterstitialAdManager.excludedClasses = excludedClasses;
    }

    @Override
    public InterstitialAd createLoader(String placement) {
        return new InterstitialAd(placement);
    }

    /**
     * Same fallback order as getContainerListener.
     */
    public UiListener getUiListener(@NonNull String placementName, @NonNull String uiId) {
        Map<String, UiListener> uiListenerMap = this.uiListeners.get(placementName.toLowerCase(Locale.ENGLISH));
        if (uiListenerMap == null) {
            return this.uiListeners.get("default") == null ? null : this.uiListeners.get(DEFAULT_KEY).get("default");
        } else {
            return uiListenerMap.get(uiId.toLowerCase(Locale.ENGLISH)) == null ? uiListenerMap.get("default") : uiListenerMap.get(uiId.toLowerCase(Locale.ENGLISH));
        }
    }

    @Deprecated
    public void setCurrentActivity(Activity activity) {
        ActivityTracker.set(activity);
    }

    @Deprecated
    public Activity getCurrentActivity() {
        return ActivityTracker.get();
    }

    /**
     * Compares against Class.getName, so className must use the binary form (Outer$Inner for
     * nested classes). Subclasses of an excluded class do not match, and the name list is rebuilt
     * on every call.
     */
    public boolean isExcludedClass(String className) {
        if (excludedClasses == null) {
            return false;
        } else {
            List<String> excludedClassList = new ArrayList();
            for (Class clazz : excludedClasses) {
                excludedClassList.add(clazz.getName());
            }

            return excludedClassList.contains(className);
        }
    }
}
