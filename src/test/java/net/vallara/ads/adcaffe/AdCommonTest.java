/*
 * Checks AdCommon's initialization and tracker retry. A click tracker is sent while its server is
 * down and is kept in TrackPrefs. The server then comes back on the same port and the static state
 * is reset. init.initialize is then expected to ready the client, fill in the user agent and
 * screen size, and resend the kept tracker. A second initialize must call its callback at once and
 * leave the same AdCaffeManager in place.
 */
package net.vallara.ads.adcaffe;

import static com.ad.adcaffe.StandInAds.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ad.adcaffe.network.AdCaffeManager;
import com.ad.adcaffe.network.AdTracker;
import com.ad.adcaffe.network.TrackPrefs;

import net.vallara.ads.common.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdCommonTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void initMakesTheClientReadyOnceAndResendsTheTrackersThatFailed() throws Exception {
        AppContext.setContext(app);
        // Starting and then stopping a server yields the URL of a port where nothing now listens.
        StandInServer down = StandInServer.start();
        String tracker = down.url("/track/click?tag=offline");
        down.stop();
        // The server is down: the tracker fails and is kept.
        new AdTracker(app).trackClick(tracker, false);
        await(() -> TrackPrefs.getInstance(app).getAll().containsValue(tracker));

        // Reusing the tracker's port lets the kept URL reach this server.
        StandInServer server = StandInServer.start(URI.create(tracker).getPort());
        // A fresh process: no client yet (other tests of this JVM may have made one).
        AdCommon.initialized = false;
        // Clears the private singleton, so the next getInstance call builds a new manager.
        Field instance = AdCaffeManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Emptied, so the nonempty check below shows that initialization filled it.
        AdCaffeManager.mUserAgent = "";
        List<String> calls = new ArrayList<>();
        init.initialize(app, () -> calls.add("ready"));
        await(() -> calls.size() == 1);
        assertTrue(AdCommon.isInitialized());
        AdCaffeManager manager = AdCaffeManager.getInstance(app);
        assertFalse(AdCaffeManager.mUserAgent.isEmpty());
        assertTrue(manager.getScreenWidth() > 0);
        await(() -> server.requests().contains("/track/click?tag=offline"));
        await(() -> !TrackPrefs.getInstance(app).getAll().containsValue(tracker));

        init.initialize(app, () -> calls.add("again"));
        // Checked with no wait, so the second callback ran before initialize returned.
        assertEquals(Arrays.asList("ready", "again"), calls);
        assertSame(manager, AdCaffeManager.getInstance(app));
        server.stop();
    }
}
