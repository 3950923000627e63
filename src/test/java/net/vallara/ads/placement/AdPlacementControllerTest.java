package net.vallara.ads.placement;

import static com.ad.adcaffe.StandInAds.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ad.adcaffe.StandInAds;

import net.vallara.ads.adadapter.AdcaffepandaNativeAdapter.AdcaffepandaNativeAdapter;
import net.vallara.ads.adadapter.GdtNativeAdapter.GdtNativeAdapter;
import net.vallara.ads.base.Ad;
import net.vallara.ads.common.JsonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** A placement's controller running its waterfall over real adapters, filling and serving its pool. */
@RunWith(RobolectricTestRunner.class)
public class AdPlacementControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInAds.start(app);
        AdcaffepandaNativeAdapter.initializeSDK(app, null);
        GdtNativeAdapter.initializeSDK(app, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        StandInAds.finish(server);
    }

    /** A native placement preloading on demand, with the given waterfall groups. */
    private AdPlacementController controller(String waterfall) throws Exception {
        return StandInAds.made(new AdPlacementController(app, PlacementConfig.create("NATIVE", "Feed", JsonUtils.toMap(new JSONObject(
                "{preload: {strategy: 'initiative'}, waterfall: " + waterfall + "}"))), null));
    }

    private void load(AdPlacementController controller, int count) {
        // The count is passed as the memory level. The test relies on this call to start loading
        // that many ads.
        controller.onMemoryLevelChanged(app, count);
        // Waiting on both conditions keeps the test from reading the pool while a load that could
        // still add ads is running.
        await(() -> controller.getAdPoolSize() >= count && !controller.isLoading());
    }

    private static List<String> vendors(List<Ad> ads) {
        List<String> names = new ArrayList<>();
        for (Ad ad : ads) {
            names.add(ad.getVendorConfig().getVendorName() + " " + ad.getCpmInfo());
        }
        return names;
    }

    @Test
    public void groupsLoadInOrderUntilOneFillsAndReadyListenersHearItOnTheMainThread() throws Exception {
        List<Boolean> readyOnMain = new ArrayList<>();
        // Three groups in priority order, priced 3, 2 and 1: a vendor type with no adapter, then
        // BaiducnNative, then GdtNative.
        AdPlacementController controller = controller("[{priority: 1, vendorIds: [{adType: 'Missing', id: ['1'], cpmInfo: 3}]},"
                + "{priority: 2, vendorIds: [{adType: 'BaiducnNative', id: ['2'], cpmInfo: 2}]},"
                + "{priority: 3, vendorIds: [{adType: 'GdtNative', id: ['3'], cpmInfo: 1}]}]");
        controller.addListener(new AdPlacementController.PriorityCallback() {
            @Override
            public void onAdReady() {
                // Records whether the callback ran on the main looper.
                readyOnMain.add(Looper.myLooper() == Looper.getMainLooper());
            }

            @Override
            public int getPriority() {
                return 0;
            }
        });
        load(controller, 1);
        await(() -> !readyOnMain.isEmpty());
        assertEquals("[true]", readyOnMain.toString());
        // The group without an adapter fails, the next one fills, and the last is never asked.
        assertEquals("[BAIDUCNNATIVE 2.0]", vendors(controller.adPool).toString());
    }

    @Test
    public void poolKeepsTheBestCpmFirstAndFetchDropsExpiredAds() throws Exception {
        // One group asks both vendors at once. The lower cpm is listed first, so the pool's order
        // must come from sorting by cpm.
        AdPlacementController controller = controller("[{priority: 1, parallelCount: 2, vendorIds: ["
                + "{adType: 'BaiducnNative', id: ['2'], cpmInfo: 1}, {adType: 'GdtNative', id: ['3'], cpmInfo: 3}]}]");
        load(controller, 2);
        assertEquals("[GDTNATIVE 3.0, BAIDUCNNATIVE 1.0]", vendors(controller.adPool).toString());
        assertEquals(3f, controller.getTopCpm(), 0);

        // Reflection sets the first pooled ad's expiredTime one millisecond in the past, so the
        // GDT ad counts as expired without waiting.
        Field expiredTime = Ad.class.getDeclaredField("expiredTime");
        expiredTime.setAccessible(true);
        expiredTime.setLong(controller.adPool.get(0), System.currentTimeMillis() - 1);
        // Asking for two ads returns only the Baidu one. The expired ad is dropped rather than
        // returned, and the pool ends empty.
        assertEquals("[BAIDUCNNATIVE 1.0]", vendors(controller.fetchAd(2, null, "test")).toString());
        assertEquals(0, controller.getAdPoolSize());
    }

    @Test
    public void anAdThatExpiresInThePoolLeavesItWithoutAFetch() throws Exception {
        AdPlacementController controller = controller("[{priority: 1, vendorIds: [{adType: 'GdtNative', id: ['3'], cpmInfo: 1}]}]");
        load(controller, 1);
        // An hour of simulated main-looper time passes the pooled ad's expiry, and the pool
        // empties without fetchAd being called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertEquals(0, controller.getAdPoolSize());
    }

    @Test
    public void theServersBidIsLoadedAheadOfTheVendorItOutbidInTheNextGroup() {
        // Built from the app's own show_native placement under nativeAds rather than from a JSON
        // waterfall.
        AdPlacementController controller = StandInAds.controller(app, "NATIVE", "nativeAds", "show_native");
        Ad ad = StandInAds.preload(app, controller, 1).get(0);
        // The waterfall is the bid, then the network's own vendor priced at the bid, which fails
        // without one, then the outside vendors: the bid went in ahead of them, filled, and the
        // vendors were never asked.
        PlacementConfig.WaterfallConfig waterfall = controller.getStrategyManager().getWaterfallInfo();
        assertEquals(3, waterfall.getWaterfallItems().size());
        // The ad's cpm equals that of the first group's first vendor, which is the bid price.
        assertEquals(waterfall.getWaterfallItems().get(0).getVendors().get(0).getCpm(), ad.getCpmInfo(), 0);
        assertEquals("ADCAFFEPANDANATIVE", ad.getVendorConfig().getVendorName());
        // No load error is kept, since the first group filled.
        assertNull(controller.getLastLoadError());
    }
}
