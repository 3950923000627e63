/*
 * Follows IRGLibraryConfig and IRGLibrarySessionManager across launches of a library named Ads. On
 * the first launch the config serves the given defaults until the fetch from the local server
 * completes and the change callback fires; after endForLibrary no data is held. A second start of
 * version 3 reads the saved result without waiting, while version 4 counts as a first launch since
 * an update and starts from the defaults again.
 */
package com.telnevex.commons.libraryconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ad.adcaffe.StandInAds;
import com.telnevex.commons.libraryconfig.IRGLibraryConfig.ILibraryProvider;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IRGLibraryConfigTest {

    /**
     * Each call returns a new object, so the config and the session manager find a library through
     * its reported name and version, not through the object itself.
     */
    private static ILibraryProvider ads(final int version) {
        return new ILibraryProvider() {
            public String getLibraryName() {
                return "Ads";
            }

            public int getLibraryVersionNumber() {
                return version;
            }

            public int getUpdateIntervalInSeconds() {
                return 3600;
            }
        };
    }

    @Test
    public void firstLaunchServesDefaultsUntilTheFetchThenTheFileUntilAnUpdate() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            IRGLibraryConfig config = IRGLibraryConfig.getInstance();
            IRGLibrarySessionManager sessions = IRGLibrarySessionManager.getInstance();
            Map<String, ?> defaults = Collections.singletonMap("Data", Collections.singletonMap("Library", "default"));
            String url = server.url("/libraryconfig/Ads.plist?Placements=3");
            // A one-element array lets the lambda count change callbacks.
            int[] changes = {0};

            sessions.startSessionForLibrary(ads(3));
            assertTrue(sessions.isFirstTimeLaunchForLibrary(ads(3)));
            // A first-ever launch does not also count as a first launch since an update.
            assertFalse(sessions.isFirstTimeLaunchSinceUpdateForLibrary(ads(3)));
            config.startForLibrary(url, defaults, ads(3), () -> changes[0]++);
            // Before the fetch returns, reads are answered from the defaults map.
            assertEquals("default", config.getDataForLibrary(ads(3)).get("Library"));
            // The change callback fires once, when the fetched data replaces the defaults.
            StandInAds.await(() -> changes[0] == 1);
            assertEquals("Ads", config.getDataForLibrary(ads(3)).get("Library"));
            // The fetched data also carries a Placements entry, "3".
            assertEquals("3", config.getDataForLibrary(ads(3)).get("Placements"));
            config.endForLibrary(ads(3));
            // endForLibrary drops the library's data, so reads return null until the next start.
            assertNull(config.getDataForLibrary(ads(3)));

            // The next launch of the same version reads the saved file; a newer version starts from its defaults.
            sessions.startSessionForLibrary(ads(3));
            assertFalse(sessions.isFirstTimeLaunchForLibrary(ads(3)));
            // A null change callback is accepted, and the saved result is served at once without
            // waiting for a fetch.
            config.startForLibrary(url, defaults, ads(3), null);
            assertEquals("Ads", config.getDataForLibrary(ads(3)).get("Library"));
            sessions.startSessionForLibrary(ads(4));
            assertTrue(sessions.isFirstTimeLaunchSinceUpdateForLibrary(ads(4)));
            config.startForLibrary(url, defaults, ads(4), null);
            // The result saved for version 3 is not reused for version 4, which starts from its
            // defaults.
            assertEquals("default", config.getDataForLibrary(ads(4)).get("Library"));
            config.endForLibrary(ads(4));
        } finally {
            server.stop();
        }
    }
}
