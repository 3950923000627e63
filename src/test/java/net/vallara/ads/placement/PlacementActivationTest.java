package net.vallara.ads.placement;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.PowerManager;

import net.vallara.ads.base.config.ConfigManager;
import net.vallara.ads.base.config.ConfigStore;
import net.vallara.ads.common.AppContext;
import net.vallara.ads.common.Receivers;
import net.vallara.ads.common.ThreadManager;
import net.vallara.ads.nativestandby.NativeStandbyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PlacementActivationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs what the SDK's threads have queued, until nothing is left. */
    private static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(ThreadManager.getInstance().getWorkerHandler().getLooper()).idle();
            shadowOf(ThreadManager.getInstance().getControllerHandler().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void screen(boolean on) {
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
        Receivers.send(app, new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        idle();
    }

    private static boolean listensTo(AdPlacementController controller, String action) {
        return Receivers.listens(controller, action);
    }

    @Test
    public void activationMakesAControllerThatPreloadsWhileTheScreenIsOn() {
        // CpuMonitor reads /proc/<pid>/stat: give it this JVM's pid.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        AppContext.setContext(app);
        ConfigStore store = new ConfigStore();
        ConfigManager.setProvider(store);
        store.loadAsync("acb_ads_config.json");
        idle();
        NativeStandbyManager service = NativeStandbyManager.getInstance();

        service.activatePlacements("show_native");
        idle();
        AdPlacementController controller = service.getPlacementController(app, "show_native");
        assertNotNull(controller);
        // An app-level preload listens to the screen and the network, and waits for CpuMonitor.
        assertTrue(listensTo(controller, Intent.ACTION_SCREEN_ON) && listensTo(controller, Intent.ACTION_SCREEN_OFF));
        assertTrue(listensTo(controller, ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(CpuMonitor.registered.contains(controller));

        screen(false);
        assertFalse(CpuMonitor.registered.contains(controller));
        screen(true);
        assertTrue(CpuMonitor.registered.contains(controller));

        service.deactivatePlacements("show_native");
        idle();
        assertNull(service.getPlacementController(app, "show_native"));
        assertFalse(listensTo(controller, Intent.ACTION_SCREEN_ON));
        service.activatePlacements("show_native");
        idle();
        assertNotSame(controller, service.getPlacementController(app, "show_native"));
        service.deactivatePlacements("show_native");
        idle();
    }
}
