/*
 * Singleton placement service for rewarded video ads. It hands out RewardedAdLoader instances,
 * filters load results down to RewardedAd, builds FakeRewardedAd objects from placement config,
 * and keeps a static list of registered classes that can be checked by name.
 */
package net.vallara.ads.rewarded;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.Ad;
import net.vallara.ads.base.RewardedAd;
import net.vallara.ads.common.annotation.Profiled;
import net.vallara.ads.fake.FakeAdHelper;
import net.vallara.ads.fake.FakeRewardedAd;
import net.vallara.ads.placement.AdType;
import net.vallara.ads.placement.PlacementService;

public class RewardedStandbyManager extends PlacementService {

    /**
     * volatile so that a thread taking the lock-free path in getInstance sees a fully constructed
     * instance.
     */
    private static volatile RewardedStandbyManager instance;

    private static Class[] registeredClasses;

    private RewardedStandbyManager() {
        super(AdType.REWARDED_VIDEO);
    }

    public static RewardedStandbyManager getInstance() {
        if (instance == null) {
            synchronized (RewardedStandbyManager.class) {
                // Checked again inside the lock, so two threads that both passed the outer check
                // do not each create an instance.
                if (instance == null) {
                    instance = new RewardedStandbyManager();
                }
            }
        }
        return instance;
    }

    @Profiled
    @Override
    @SuppressWarnings("unchecked")
    protected <T extends Ad> List<T> filterAds(List<Ad> allSuccessfulAds) {
        // Drops every ad that is not a RewardedAd and preserves the order of the rest.
        List<RewardedAd> all = new ArrayList<RewardedAd>();
        for (Ad ad : allSuccessfulAds) {
            if (ad instanceof RewardedAd) {
                all.add((RewardedAd) ad);
            }
        }
        return (List<T>) all;
    }

    @Override
    protected Ad createAd(String placementName) {
        return new FakeRewardedAd(FakeAdHelper.buildConfig(placementName));
    }

    public void handleReward(RewardedAd ad, String placementName) {
    }

    public void setRegisteredClasses(Class... registeredClasses) {
        RewardedStandbyManager.registeredClasses = registeredClasses;
    }

    @Override
    public RewardedAdLoader createLoader(String name) {
        return new RewardedAdLoader(name);
    }

    public boolean isRegisteredClass(String className) {
        // False until setRegisteredClasses runs. A match needs the exact fully qualified name
        // returned by Class.getName.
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
