/*
 * Parses one rewarded-video placement from a JSON string into a PlacementConfig and checks how its
 * values are limited, how its waterfall is ordered and how a server bid is inserted. The JSON is
 * read with org.json, which accepts the single-quoted strings, then turned into a map by
 * JsonUtils.toMap. setUp builds a fresh config before every test, so the bid test's changes to the
 * waterfall do not reach the other tests.
 */
package net.vallara.ads.placement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.vallara.ads.base.BidVendorConfig;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.common.AppContext;
import net.vallara.ads.common.JsonUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlacementConfigTest {
    /**
     * The values are chosen to hit the limits: inventory -2, maxRetryNumber -1 and
     * roundGapInMillisecond -5 are out of range, the items are listed in priority order 2, 1, 0,
     * and the last item has no vendors.
     */
    private static final String CONFIG = "{"
            + "'preload': {'strategy': 'Session', 'inventory': -2},"
            + "'preemption': {'enable': true, 'maxRetryNumber': -1, 'roundGapInSecond': 4},"
            + "'loadStrategy': {'maxExtraRound': 2, 'roundGapInMillisecond': -5},"
            + "'standby': {'enable': true, 'loadWaitTimeInMillisecond': 800},"
            + "'tagid': 'home_tag', 'strategyId': '7',"
            + "'waterfall': ["
            + "  {'priority': 2, 'parallelCount': 0, 'vendorIds': ["
            + "    {'adType': 'GdtRewardedVideo', 'id': ['g1'], 'cpmInfo': {'others': 1.5}, 'ecpm': 1.2},"
            + "    {'adType': 'ToutiaoRewardedVideo', 'id': ['t1', 't2'], 'cpmInfo': 3.0}]},"
            + "  {'priority': 1, 'loadTimeoutInMillisecond': 3000, 'vendorIds': ["
            + "    {'adType': 'AdcaffepandaRewardedVideo', 'id': ['a1'], 'cpmInfo': 2.0, 'bidding': true},"
            + "    {'adType': 'GdtRewardedVideo', 'id': ['g2'], 'cpmInfo': 0.5, 'bidding': true}]},"
            + "  {'priority': 0, 'vendorIds': []}]}";

    private PlacementConfig config;

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        Map<String, Object> map = JsonUtils.toMap(new JSONObject(CONFIG));
        config = PlacementConfig.create(AdType.REWARDED_VIDEO.getTypeName(), "Home", map);
    }

    private static List<String> names(PlacementConfig.WaterfallItem item) {
        List<String> names = new ArrayList<>();
        for (VendorConfig vendor : item.getVendors()) {
            names.add(vendor.getVendorName());
        }
        return names;
    }

    @Test
    public void parsesTheSubConfigsWithTheirDefaultsAndLimits() {
        // 'Session' in capitals still counts as a session preload.
        assertTrue(config.isSessionPreload());
        assertEquals(0, config.getPreloadConfig().getInventory());
        assertTrue(config.getPreemptionConfig().isEnabled());
        // A maxRetryNumber of -1 comes back as 5, while the negative inventory and load round gap
        // come back as 0.
        assertEquals(5, config.getPreemptionConfig().getMaxRetry());
        assertEquals(4, config.getPreemptionConfig().getRoundGap());
        assertEquals(2, config.getLoadStrategyConfig().getMaxExtraRound());
        assertEquals(0, config.getLoadStrategyConfig().getRoundGap());
        assertTrue(config.getStandbyConfig().isEnabled());
        assertEquals(800, config.getStandbyConfig().getLoadWaitTime());
        assertEquals("home_tag", config.getTagId());
        // The vendor config carries the type name "REWARDEDVIDEO", not the placement name "Home".
        assertEquals("REWARDEDVIDEO", config.getVendorConfig().getPlacementName());
        // An empty map gives null, not a config filled with defaults.
        assertNull(PlacementConfig.create("REWARDEDVIDEO", "Empty", new java.util.HashMap<String, Object>()));
    }

    @Test
    public void ordersItemsByPriorityAndVendorsByCpm() {
        // Items come back in ascending priority, so the priority 1 item (timeout 3000) comes
        // before the priority 2 item.
        List<PlacementConfig.WaterfallItem> items = config.getPoolConfig().getWaterfallItems();
        // The item without vendors is dropped.
        assertEquals(2, items.size());
        assertEquals(1, items.get(0).getPriority());
        assertEquals(3000, items.get(0).getLoadTimeout());
        // Within the priority 1 item, Adcaffepanda (cpm 2.0) sorts ahead of Gdt (cpm 0.5), and
        // vendor names are upper-cased.
        assertEquals("[ADCAFFEPANDAREWARDEDVIDEO, GDTREWARDEDVIDEO]", names(items.get(0)).toString());
        // A parallelCount of 0 is read back as 1.
        assertEquals(1, items.get(1).getParallelCount());
        // Toutiao (cpm 3.0) comes before Gdt, whose cpmInfo object {'others': 1.5} gives it a cpm
        // of 1.5, with its separate ecpm of 1.2 kept.
        assertEquals("[TOUTIAOREWARDEDVIDEO, GDTREWARDEDVIDEO]", names(items.get(1)).toString());
        VendorConfig gdt = items.get(1).getVendors().get(1);
        assertEquals(1.5f, gdt.getCpm(), 0);
        assertEquals(1.2f, gdt.getEcpm(), 0);
        // The id array keeps its order, so Toutiao's second placement id is "t2".
        assertEquals("t2", items.get(1).getVendors().get(0).getPlacementIds()[1]);
    }

    @Test
    public void aServerBidReplacesTheNetworksBidderInTheFirstItem() {
        PlacementConfig.WaterfallConfig waterfall = config.getPoolConfig();
        // Adding a bid for Adcaffepanda replaces the bidder already in the first item: that item
        // still has two vendors, and the front one now carries the bid's id "a9".
        waterfall.addVendor(BidVendorConfig.create("AdcaffepandaRewardedVideo", "Home", 1.0f, config.getVendorConfig(), "a9"));
        List<VendorConfig> first = waterfall.getWaterfallItems().get(0).getVendors();
        assertEquals("[ADCAFFEPANDAREWARDEDVIDEO, GDTREWARDEDVIDEO]", names(waterfall.getWaterfallItems().get(0)).toString());
        assertEquals("a9", first.get(0).getPlacementIds()[0]);

        // Without a bidder in front, the bid gets a new head item one priority ahead.
        assertTrue(waterfall.removeAdcaffeVendor());
        assertFalse(waterfall.removeAdcaffeVendor());
        // With the first item removed, the priority 2 item leads. The new bid then gets a head
        // item of its own at priority 1, one ahead of 2, holding only itself.
        waterfall.getWaterfallItems().remove(0);
        waterfall.addVendor(BidVendorConfig.create("AdcaffepandaRewardedVideo", "Home", 1.0f, config.getVendorConfig(), "a9"));
        assertEquals(1, waterfall.getWaterfallItems().get(0).getPriority());
        assertEquals(1, waterfall.getWaterfallItems().get(0).getVendors().size());
    }
}
