/*
 * Singleton placement service for native ads. It creates NativeAdLoader instances, supplies
 * placement controllers, narrows mixed load results to NativeAd, and builds FakeNativeAd objects
 * from placement config. A static set of registered classes can be installed and then queried by
 * fully qualified class name.
 */
package net.vallara.ads.nativestandby;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.Ad;
import net.vallara.ads.base.NativeAd;
import net.vallara.ads.common.annotation.Profiled;
import net.vallara.ads.common.AppContext;
import net.vallara.ads.fake.FakeAdHelper;
import net.vallara.ads.fake.FakeNativeAd;
import net.vallara.ads.placement.AdPlacementController;
import net.vallara.ads.placement.AdType;
import net.vallara.ads.placement.PlacementService;

/**
 * Native广告的备用广告管理类
 */
public class NativeStandbyManager extends PlacementService {
    private static NativeStandbyManager instance;
    /**
     * 预留给备用广告使用的Placement名
     */
    public static final String PLACEMENT_NAME = "AcbAdsNativeStandby";

    private NativeStandbyManager() {
        super(AdType.NATIVE);
    }

    public static synchronized NativeStandbyManager getInstance() {
        if (instance == null) {
            instance = new NativeStandbyManager();
        }
        return instance;
    }

    @Profiled
    @Override
    @SuppressWarnings("unchecked")
    protected <T extends Ad> List<T> filterAds(List<Ad> allSuccessfulAds) {
        // Keeps only NativeAd instances, in input order. The unchecked cast holds only when the
        // caller's T is NativeAd or one of its supertypes.
        List<NativeAd> ads = new ArrayList<NativeAd>();
        for (Ad ad : allSuccessfulAds) {
            if (ad instanceof NativeAd) {
                ads.add((NativeAd) ad);
            }
        }
        return (List<T>) ads;
    }

    @Override
    protected Ad createAd(String placementName) {
        return new FakeNativeAd(FakeAdHelper.buildConfig(placementName));
    }

    /**
     * Static, so it is shared by every user of the class, and each setRegisteredClasses call
     * replaces it as a whole.
     */
    private static Class[] registeredClasses;

    public void setRegisteredClasses(Class... registeredClasses) {
        NativeStandbyManager.registeredClasses = registeredClasses;
    }

    @Override
    public NativeAdLoader createLoader(String name) {
        return new NativeAdLoader(name);
    }

    /**
     * 获得用于备用功能的 AdPlacementController
     *
     * @return 用于备用功能的 AdPlacementController
     */
    public AdPlacementController createStandbyLoader() {
        // Uses the reserved PLACEMENT_NAME and the application context instead of a context
        // supplied by the caller.
        return getPlacementController(AppContext.getContext(), PLACEMENT_NAME);
    }

    public boolean isRegisteredClass(String className) {
        // Returns false until setRegisteredClasses has been called. Names are compared with
        // Class.getName, so "Foo" does not match a class a.b.Foo; only the full string "a.b.Foo"
        // does.
        if (registeredClasses == null) {
            return false;
        }

        //make use of indexof in list.
        List<String> classes = new ArrayList<>();
        for (Class clazz : registeredClasses) {
            classes.add(clazz.getName());
        }
        return classes.contains(className);
    }
}
