/*
 * Checks that activating a native placement through NativeStandbyManager produces an
 * AdPlacementController whose preloading follows the screen state and, with a session strategy,
 * the framework's session. Each test first loads the bundled ads config through a ConfigStore
 * installed as ConfigManager's provider, and calls settle before any assertion that depends on
 * posted work. Membership in CpuMonitor.registered is the sign that a controller is preloading.
 * The first test walks through activation, screen off and on, deactivation and reactivation. The
 * second builds a controller directly with a session preload and drives the session with activity
 * start and stop.
 */
package net.vallara.ads.placement;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ad.adcaffe.StandInAds.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.PowerManager;

import com.telnevex.app.framework.IRGSessionMgr;
import com.telnevex.app.framework.inner.SessionUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.vallara.ads.base.config.ConfigManager;
import net.vallara.ads.base.config.ConfigStore;
import net.vallara.ads.common.AppContext;
import net.vallara.ads.common.ReceiverRegistry;
import net.vallara.ads.common.Receivers;
import net.vallara.ads.nativestandby.NativeStandbyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PlacementActivationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets the PowerManager's interactive flag as well as sending the matching broadcast, so the
     * device state agrees with the intent; settle then runs the work the receivers posted before
     * the caller asserts.
     */
    private void screen(boolean on) {
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
        Receivers.send(app, new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        settle();
    }

    private static boolean listensTo(AdPlacementController controller, String action) {
        return Receivers.listens(controller, action);
    }

    /**
     * Runs before each test because activatePlacements and ConfigManager.getMap read the loaded
     * config; settle lets loadAsync finish before any test starts.
     */
    @Before
    public void loadConfig() {
        // CpuMonitor reads /proc/<pid>/stat: give it this JVM's pid.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        AppContext.setContext(app);
        ConfigStore store = new ConfigStore();
        ConfigManager.setProvider(store);
        store.loadAsync("acb_ads_config.json");
        settle();
    }

    @Test
    public void activationMakesAControllerThatPreloadsWhileTheScreenIsOn() {
        NativeStandbyManager service = NativeStandbyManager.getInstance();

        // The controller is looked up only after settle, because activation completes through
        // posted work.
        service.activatePlacements("show_native");
        settle();
        AdPlacementController controller = service.getPlacementController(app, "show_native");
        assertNotNull(controller);
        // An app-level preload listens to the screen and the network, and waits for CpuMonitor.
        assertTrue(listensTo(controller, Intent.ACTION_SCREEN_ON) && listensTo(controller, Intent.ACTION_SCREEN_OFF));
        assertTrue(listensTo(controller, ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(CpuMonitor.registered.contains(controller));

        // Turning the screen off takes the controller out of CpuMonitor while its receivers stay
        // registered, so turning the screen on puts it back.
        screen(false);
        assertFalse(CpuMonitor.registered.contains(controller));
        screen(true);
        assertTrue(CpuMonitor.registered.contains(controller));

        // Deactivation drops the controller and unregisters its receivers. A later activation
        // builds a new instance rather than reusing the old one, and the final deactivation leaves
        // the shared NativeStandbyManager with no active placement for the next test.
        service.deactivatePlacements("show_native");
        settle();
        assertNull(service.getPlacementController(app, "show_native"));
        assertFalse(listensTo(controller, Intent.ACTION_SCREEN_ON));
        service.activatePlacements("show_native");
        settle();
        assertNotSame(controller, service.getPlacementController(app, "show_native"));
        service.deactivatePlacements("show_native");
        settle();
    }

    @Test
    public void aSessionPreloadRunsWhileTheFrameworksSessionLasts() {
        // A session an earlier test's activity left open is ended first.
        SessionUtils.forceEndSession();
        // The config map is copied so that setting the preload strategy does not change the map
        // ConfigManager holds.
        Map<String, Object> config = new HashMap<>(ConfigManager.getMap("nativeAds", "show_native"));
        config.put("preload", Collections.singletonMap("strategy", "session"));
        // Built directly rather than through NativeStandbyManager, so no session means no
        // CpuMonitor registration, as the next assertion checks.
        AdPlacementController controller = new AdPlacementController(app, PlacementConfig.create("NATIVE", "SessionNative", config), null);
        settle();
        assertFalse(CpuMonitor.registered.contains(controller));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting an activity opens the framework's session and registers the controller;
        // stopping it with true ends the session and removes it again.
        IRGSessionMgr.onActivityStart(activity);
        settle();
        assertTrue(CpuMonitor.registered.contains(controller));
        IRGSessionMgr.onActivityStop(activity, true);
        settle();
        assertFalse(CpuMonitor.registered.contains(controller));
        // The service does not own this controller, so the test unregisters its receivers itself.
        ReceiverRegistry.unregister(controller);
    }
}
