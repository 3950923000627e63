/*
 * Checks how NativeStandbyManager fills native loads. A configured placement loads from its
 * waterfall. A placement whose only vendor has no adapter is served from the standby placement's
 * pool, while its own failure still reaches the caller. With that pool empty and the app's
 * fake_when_no_fill flag on, a fake ad fills the load. setUp edits the shared config map and
 * activates three placements; the test later adds the app flag to the same map.
 */
package net.vallara.ads.nativestandby;

import static com.ad.adcaffe.StandInAds.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ad.adcaffe.StandInAds;

import net.vallara.ads.adadapter.AdcaffepandaNativeAdapter.AdcaffepandaNativeAdapter;
import net.vallara.ads.adadapter.GdtNativeAdapter.GdtNativeAdapter;
import net.vallara.ads.base.NativeAd;
import net.vallara.ads.base.config.ConfigManager;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.common.JsonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NativeStandbyManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NativeStandbyManager manager = NativeStandbyManager.getInstance();
    /**
     * Shared by every load call, so the final list records each load's ads and its closing failure
     * entry, in order.
     */
    private final List<String> results = new ArrayList<>();
    private StandInServer server;
    private Map<String, Object> config;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        // CpuMonitor reads /proc/<pid>/stat: give it this JVM's pid.
        org.robolectric.shadows.ShadowProcess.setPid((int) ProcessHandle.current().pid());
        server = StandInAds.start(app);
        AdcaffepandaNativeAdapter.initializeSDK(app, null);
        GdtNativeAdapter.initializeSDK(app, null);
        // Kept so the test can add the app section to this same map later.
        config = (Map<String, Object>) ConfigManager.getMap();
        // A placement whose one vendor has no adapter, waiting on the standby pool.
        ((Map<String, Object>) config.get("nativeAds")).putAll(JsonUtils.toMap(new JSONObject("{"
                + "Feed: {standby: {enable: true, loadWaitTime: 60000}, waterfall: [{priority: 1, vendorIds: [{adType: 'Missing', id: ['1']}]}]},"
                + "AcbAdsNativeStandby: {preload: {strategy: 'initiative'}, waterfall: [{priority: 1, vendorIds: [{adType: 'GdtNative', id: ['standby']}]}]}}")));
        shadowOf(Looper.getMainLooper()).idle();
        StandInAds.activate(manager, "show_native", "Feed", NativeStandbyManager.PLACEMENT_NAME);
    }

    @After
    public void tearDown() {
        StandInAds.deactivate(manager, "show_native", "Feed", NativeStandbyManager.PLACEMENT_NAME);
        StandInAds.finish(server);
    }

    /** Loads one ad; results gets "<ad class> of <its placement>" for each ad, then "failed <code>". */
    private void load(String placementName) {
        // The count taken before the call lets the wait ignore entries left by earlier loads.
        int before = results.size();
        manager.createLoader(placementName).load(1, new NativeAdLoader.LoadCallback() {
            @Override
            public void onNativeAdsLoaded(NativeAdLoader loader, List<NativeAd> ads) {
                for (NativeAd ad : ads) {
                    results.add(ad.getClass().getSimpleName() + " of " + ad.getVendorConfig().getPlacementName());
                }
            }

            @Override
            public void onLoadFailed(NativeAdLoader loader, AdsError error) {
                // A null error is written as "failed null", which is how a load that did deliver
                // ads still ends in the expected list.
                results.add("failed " + (error == null ? null : error.getCode()));
            }
        });
        // Waits for this load's own closing entry: a new last entry starting with "failed", which
        // each load adds even after delivering ads.
        await(() -> results.size() > before && results.get(results.size() - 1).startsWith("failed"));
    }

    @Test
    public void loadsFromTheWaterfallThenFallsBackToTheStandbyPoolAndToFakeAds() throws Exception {
        load("show_native");
        // Preloading one ad into the standby placement before Feed loads gives the pool an ad to
        // hand out.
        manager.preload(1, NativeStandbyManager.PLACEMENT_NAME);
        await(() -> manager.getAdCount(NativeStandbyManager.PLACEMENT_NAME) == 1);
        // Feed's vendor has no adapter (11): its ad comes from the standby pool, and the failure
        // reaches the app. With the pool empty and "fake_when_no_fill" on, a fake ad fills it.
        load("Feed");
        // Added after the pool's only ad has been taken, so the next Feed load finds no standby ad
        // and falls back to a fake one.
        config.put("app", JsonUtils.toMap(new JSONObject("{fake_when_no_fill: true}")));
        load("Feed");
        assertEquals("[AdcaffeNativeAd of show_native, failed null, GdtNativeAd of AcbAdsNativeStandby, failed 11,"
                + " FakeNativeAd of Feed, failed null]", results.toString());
    }
}
