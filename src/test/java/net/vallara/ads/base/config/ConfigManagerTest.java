/*
 * Loads the ads config from an asset through a ConfigStore set as ConfigManager's provider, then
 * reads values by key path. One test loads the bundled acb_ads_config.json and checks a change
 * listener and nested values. The other loads an asset that does not exist and checks that every
 * read falls back to its default.
 */
package net.vallara.ads.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.vallara.ads.common.AppContext;
import net.vallara.goldeneye.config.ConfigChangeListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    private final List<Integer> changes = new ArrayList<>();
    /**
     * Records the size of the rewardedAds section at each change, so the number shows what the
     * store held when listeners were told.
     */
    private final ConfigChangeListener listener = () -> changes.add(ConfigManager.getMap("rewardedAds").size());

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        // The app's start loads the bundled config as well: that load ends first.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readsTheBundledConfigAndTellsListenersOfTheChange() {
        ConfigStore store = new ConfigStore();
        // ConfigManager is static, so each test installs its own store as provider.
        ConfigManager.setProvider(store);
        ConfigManager.addListener(listener);
        store.loadAsync("acb_ads_config.json");
        shadowOf(Looper.getMainLooper()).idle();
        // Removed so the listener stays off the shared ConfigManager during the other test.
        ConfigManager.removeListener(listener);

        // The listener ran after the values were in place.
        assertEquals("[3]", changes.toString());
        Map<String, ?> idleIncome = ConfigManager.getMap("rewardedAds", "IdleIncome");
        assertEquals("idleincome_tag", idleIncome.get("tagid"));
        // The opt methods take the default first, then the key path.
        assertEquals("app", ConfigManager.optString("", "rewardedAds", "IdleIncome", "preload", "strategy"));
        assertEquals(1, ConfigManager.optInteger(0, "rewardedAds", "IdleIncome", "preload", "inventory"));
        assertEquals(1, ConfigManager.getList("interstitialAds", "GameStrategy", "waterfall").size());
        assertTrue(ConfigManager.exists("expressAds", "CableStrategy"));
        assertEquals(9999, ConfigManager.getSegmentId());
    }

    @Test
    public void missingAssetOrKeyGivesDefaults() {
        ConfigStore store = new ConfigStore();
        ConfigManager.setProvider(store);
        // Loading the missing asset raises nothing; the reads below give empty values.
        store.loadAsync("no_such_config.json");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ConfigManager.getMap("rewardedAds", "IdleIncome").isEmpty());
        // getString and getInteger fall back to "" and 0, and optString to the default it is
        // given.
        assertEquals("", ConfigManager.getString("rewardedAds", "IdleIncome", "tagid"));
        assertEquals("none", ConfigManager.optString("none", "app", "firebaseAnalyticsLevel"));
        assertFalse(ConfigManager.exists("rewardedAds"));
        assertEquals(0, ConfigManager.getInteger("rewardedAds", "IdleIncome", "preload", "inventory"));
    }
}
