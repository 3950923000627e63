/*
 * Runs a rewarded placement from start to finish against a local server that StandInAds starts: it
 * preloads one ad, takes it with a loader, shows it and checks the listener's events. setUp sets
 * the process id that CpuMonitor reads, starts the server, initialises the Adcaffepanda adapter's
 * SDK and drains the main looper. tearDown deactivates the placement and stops the server, because
 * the manager is a process-wide instance shared by tests.
 */
package net.vallara.ads.rewarded;

import static com.ad.adcaffe.StandInAds.await;
import static com.ad.adcaffe.StandInAds.recorder;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.ad.adcaffe.StandInAds;

import net.vallara.ads.adadapter.AdcaffepandaRewardedVideoAdapter.AdcaffepandaRewardedVideoAdapter;
import net.vallara.ads.base.RewardedAd;
import net.vallara.ads.common.AdsError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RewardedStandbyManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * getInstance returns the same manager to every test, which is why tearDown deactivates
     * "IdleIncome".
     */
    private final RewardedStandbyManager manager = RewardedStandbyManager.getInstance();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // CpuMonitor reads /proc/<pid>/stat: give it this JVM's pid.
        org.robolectric.shadows.ShadowProcess.setPid((int) ProcessHandle.current().pid());
        server = StandInAds.start(app);
        AdcaffepandaRewardedVideoAdapter.initializeSDK(app, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        StandInAds.deactivate(manager, "IdleIncome");
        StandInAds.finish(server);
    }

    @Test
    public void aLoaderTakesThePreloadedAdWhoseDisplayRewardAndCloseReachTheListener() {
        // The placement is activated before preload is asked for it.
        StandInAds.activate(manager, "IdleIncome");
        manager.preload(1, "IdleIncome");
        // Waits until the preload has finished and the pool holds one ad.
        await(() -> manager.getAdCount("IdleIncome") == 1);
        List<RewardedAd> ads = new ArrayList<>();
        // The loader is served from the preloaded pool: after it delivers, the count is 0, so the
        // ad was taken out of the pool.
        manager.createLoader("IdleIncome").load(1, new RewardedAdLoader.LoadCallback() {
            @Override
            public void onRewardedAdsLoaded(RewardedAdLoader loader, List<RewardedAd> loaded) {
                ads.addAll(loaded);
            }

            @Override
            public void onLoadFailed(RewardedAdLoader loader, AdsError error) {
            }
        });
        await(() -> ads.size() == 1);
        assertEquals(0, manager.getAdCount("IdleIncome"));

        List<String> events = new ArrayList<>();
        // recorder appends the name of each listener method called to events, which lets the order
        // be compared as a list.
        ads.get(0).setRewardedAdListener(recorder(RewardedAd.RewardedAdListener.class, events));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads.get(0).show(activity);
        // Plays the shown video through, which must fire display, reward and close in that order.
        StandInAds.watchRewardedVideo(app);
        assertEquals(Arrays.asList("onAdDisplayed", "onRewarded", "onAdClosed"), events);
    }
}
