/*
 * Checks IRGRemoteConfigUpdater against a LocalServer that serves a fixed plist with an ETag and
 * answers 304 when If-None-Match carries that ETag. The first start replaces the local file and
 * tells the listener once. After the stored lastUpdateTime is reset, a second start fetches again
 * and, with the file unchanged, reports no update.
 */
package com.welvanor.common.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ad.adcaffe.StandInAds;
import com.welvanor.common.LocalServer;
import com.welvanor.common.preference.IRGPreferenceHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IRGRemoteConfigUpdaterTest {

    @Test
    public void newerFileReplacesLocalAndUnchangedIsNotReported() throws Exception {
        List<String> requests = new ArrayList<>();
        try (LocalServer server = new LocalServer(exchange -> {
            String body = "<plist><dict><key>v</key><integer>1</integer></dict></plist>";
            // The ETag is the quoted hex of the body's hashCode, so it is the same on every
            // request.
            String etag = "\"" + Integer.toHexString(body.hashCode()) + "\"";
            String ifNoneMatch = exchange.getRequestHeaders().getFirst("If-None-Match");
            // Records each If-None-Match header, with "null" when the header is absent.
            requests.add(String.valueOf(ifNoneMatch));
            if (etag.equals(ifNoneMatch)) {
                LocalServer.reply(exchange, 304, "");
            } else {
                exchange.getResponseHeaders().add("ETag", etag);
                LocalServer.reply(exchange, 200, body);
            }
        })) {
            Context context = RuntimeEnvironment.getApplication();
            File local = new File(context.getFilesDir(), "config.plist");
            Files.writeString(local.toPath(), "old");
            IRGRemoteConfigUpdater updater = new IRGRemoteConfigUpdater(context, "test", server.url("/config.plist"),
                    local.getPath());
            List<IRGRemoteConfigUpdater> updates = new ArrayList<>();
            updater.setRemoteConfigUpdateListener(updates::add);
            // The updater's stored state, in a preference file whose name ends with the updater
            // name "test".
            IRGPreferenceHelper state = IRGPreferenceHelper.create(context,
                    "net.vallara.common.utils.IRGRemoteConfigUpdater_test");

            updater.start();
            StandInAds.await(() -> updates.size() == 1);
            assertEquals("<plist><dict><key>v</key><integer>1</integer></dict></plist>",
                    Files.readString(local.toPath()));

            // As if the update interval had passed: the next fetch asks with the ETag it got.
            state.putLong("lastUpdateTime", 0);
            updater.start();
            // No listener call comes for an unchanged file, so a nonzero lastUpdateTime is what
            // shows the second fetch has finished.
            StandInAds.await(() -> state.getLong("lastUpdateTime", 0) != 0);
            updater.stop();
            assertEquals(1, updates.size());
            assertEquals(2, requests.size());
            assertEquals("null", requests.get(0));
        }
    }
}
