/*
 * Tests StrategyManager against a local StandInServer that answers both strategy requests under
 * /sapi and waterfall requests under /waterfall. setUp loads the bundled config, starts the server
 * and points both base URLs at it; tearDown stops the server. The manager helper builds a
 * placement from the config under a "Fetched" name, records each listener callback as "loaded
 * error" and reads the waterfall once. The first test covers a successful fetch, its merge, the
 * stored record and an unchanged re-request; the second covers a failing request and a placement
 * with no tag or strategy id.
 */
package net.vallara.ads.strategy;

import static com.ad.adcaffe.StandInAds.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ad.adcaffe.network.AdRecord;
import com.ad.adcaffe.network.TrackCache;

import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.base.config.ConfigManager;
import net.vallara.ads.base.config.ConfigStore;
import net.vallara.ads.cache.FileUtils;
import net.vallara.ads.common.AppContext;
import net.vallara.ads.placement.PlacementConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ArrayList;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StrategyManagerTest {
    /**
     * Synchronized because the listener may be called from a thread other than the one polling in
     * await.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    private Context context;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppContext.setContext(context);
        ConfigStore store = new ConfigStore();
        ConfigManager.setProvider(store);
        store.loadAsync("acb_ads_config.json");
        shadowOf(Looper.getMainLooper()).idle();
        server = StandInServer.start();
        StrategyManager.setBaseUrl(server.url("/sapi"));
        WaterfallConfigRequest.setBaseUrl(server.url("/waterfall"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A manager for a placement of the config under a name of its own, as the SDK keeps the
     * strategies it fetches by placement name for the process.
     */
    private StrategyManager manager(String type, String key, String name) {
        // Only the "Fetched" name is new; the settings are those of the named placement in the
        // loaded config.
        PlacementConfig placement = PlacementConfig.create(type, "Fetched" + name, ConfigManager.getMap(key, name));
        StrategyManager manager = new StrategyManager(context, placement);
        manager.setListener((loaded, error, ads) -> results.add(loaded + " " + error));
        // The controller reads the waterfall when it builds its strategies, before any request.
        manager.getWaterfallInfo();
        return manager;
    }

    @Test
    public void serverStrategyBecomesTheCachedMergedWaterfallWithTheWonAdInFront() throws Exception {
        StrategyManager manager = manager("REWARDEDVIDEO", "rewardedAds", "IdleIncome");
        manager.startRequest();
        await(() -> results.size() == 1);
        assertEquals("true null", results.get(0));

        PlacementConfig.WaterfallConfig waterfall = manager.getWaterfallInfo();
        assertTrue(waterfall.ready);
        // The ad record the server's bid left in TrackCache under the placement's tag; its price
        // must become the front bidding vendor's cpm.
        AdRecord won = TrackCache.getInstance().takeFifth("idleincome_tag");
        VendorConfig bid = waterfall.getWaterfallItems().get(0).getVendors().get(0);
        assertTrue(bid.isBidding());
        assertEquals((float) won.getAd().getPrice(), bid.getCpm(), 0);
        // The server's waterfall, merged: its vendor with the concise waterfall's eCPM and weight.
        VendorConfig merged = waterfall.getWaterfallItems().get(1).getVendors().get(0);
        assertEquals("ADCAFFEPANDAREWARDEDVIDEO", merged.getVendorName());
        // The merged Adcaffepanda vendor takes the bid price as its eCPM, while its cpm stays 1.
        assertEquals(bid.getCpm(), merged.getEcpm(), 0);
        assertEquals(1f, merged.getCpm(), 0);
        // The fetched strategy is stored under adserverstrategy/ in a file named by the md5 of the
        // placement name, and its text holds the concise waterfall.
        File record = new File(context.getFilesDir(), "adserverstrategy/" + FileUtils.md5("FetchedIdleIncome"));
        assertTrue(FileUtils.readFileAsString(record).contains("concise_waterfall"));
        assertTrue(manager.getVendorCount() > 1);

        // Asked again with the stored strategy, the server says it is unchanged.
        manager.startRequest();
        await(() -> results.size() == 2);
        assertEquals("true null", results.get(1));
        // After the unchanged reply the first item still holds only the bid vendor.
        assertEquals(1, manager.getWaterfallInfo().getWaterfallItems().get(0).getVendors().size());
    }

    @Test
    public void failedOrImpossibleRequestsEndWithTheBundledWaterfall() throws Exception {
        // A path the server does not serve makes the request fail, which the listener gets as
        // loaded false with a null error.
        StrategyManager.setBaseUrl(server.url("/missing"));
        StrategyManager manager = manager("INTERSTITIAL", "interstitialAds", "GameStrategy");
        manager.startRequest();
        await(() -> results.size() == 1);
        assertEquals("false null", results.get(0));
        // On failure the waterfall is not ready and stays the bundled one, with Adcaffepanda its
        // only vendor.
        assertFalse(manager.getWaterfallInfo().ready);
        assertEquals("ADCAFFEPANDAINTERSTITIAL",
                manager.getWaterfallInfo().getWaterfallItems().get(0).getVendors().get(0).getVendorName());
        assertEquals(1, manager.getVendorCount());

        // A placement without a tag or strategy id ends at once.
        HashMap<String, Object> bare = new HashMap<>(ConfigManager.getMap("interstitialAds", "GameStrategy"));
        bare.remove("tagid");
        bare.remove("strategyId");
        StrategyManager untagged = new StrategyManager(context, PlacementConfig.create("INTERSTITIAL", "Untagged", bare));
        untagged.setListener((loaded, error, ads) -> results.add(loaded + " " + error));
        untagged.getWaterfallInfo();
        // Without a tag or strategy id, startRequest reports to the listener before returning:
        // results holds 2 entries with no await, and the manager is not left running.
        untagged.startRequest();
        assertEquals(2, results.size());
        assertFalse(untagged.isRunning());
    }
}
