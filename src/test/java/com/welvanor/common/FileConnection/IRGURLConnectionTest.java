/*
 * Checks that IRGTaskDispatcher joins two IRGURLConnection tasks for the same URL into one
 * request, and that a connection with a short timeout fails on its own. The local server holds
 * every request on a latch, so all three tasks are still in flight when the timeout fires.
 * Releasing the latch lets the /img request finish, and both listeners for it receive the same
 * bytes.
 */
package com.welvanor.common.FileConnection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ad.adcaffe.StandInAds;
import com.welvanor.common.LocalServer;
import com.welvanor.common.Task.IRGTaskDispatcher;
import com.welvanor.common.utils.IRGError;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IRGURLConnectionTest {

    /**
     * Adapts a list to the connection listener: a success adds the body as UTF-8 text, and a
     * failure adds the error message.
     */
    static IRGURLConnection.ImageURLConnectionListener into(List<String> results) {
        return new IRGURLConnection.ImageURLConnectionListener() {
            @Override
            public void onConnectionSuccess(byte[] data) {
                results.add(new String(data, StandardCharsets.UTF_8));
            }

            @Override
            public void onConnectionFailed(IRGError error) {
                results.add("failed: " + error.getMessage());
            }
        };
    }

    @Test
    public void sameUrlDownloadsOnceAndTimeoutFails() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // Synchronized because the server handler adds paths from its own threads while the test
        // reads them.
        List<String> requested = Collections.synchronizedList(new ArrayList<>());
        try (LocalServer server = new LocalServer(exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            try {
                // Holds each reply until the test releases the latch, for at most 10 seconds.
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            LocalServer.reply(exchange, 200, "bytes of " + exchange.getRequestURI().getPath());
        })) {
            IRGTaskDispatcher dispatcher = new IRGTaskDispatcher();
            List<String> first = new ArrayList<>();
            List<String> second = new ArrayList<>();
            List<String> timedOut = new ArrayList<>();
            IRGURLConnection a = new IRGURLConnection(server.url("/img"));
            a.setURLConnectionListener(into(first));
            IRGURLConnection b = new IRGURLConnection(server.url("/img"));
            b.setURLConnectionListener(into(second));
            IRGURLConnection c = new IRGURLConnection(server.url("/other"));
            c.setURLConnectionListener(into(timedOut));
            dispatcher.addTask(a);
            dispatcher.addTask(b);
            dispatcher.addTask(c);
            // Set after c was queued; the test expects the timeout to take effect anyway.
            c.setTimeoutInterval(500);
            // Advancing the main looper by 600 ms passes c's timeout of 500 while the server still
            // holds every request.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertEquals("[failed: executeTimeError]", timedOut.toString());

            release.countDown();
            // Both listeners for /img are answered after the release, from one shared response.
            StandInAds.await(() -> !first.isEmpty() && !second.isEmpty());
            assertEquals("[bytes of /img]", first.toString());
            assertEquals("[bytes of /img]", second.toString());
            // Finished tasks leave the dispatcher, so its count falls to 0.
            assertEquals(0, dispatcher.getTotalCount());
            // Only one /img request reached the server for both a and b.
            assertEquals(1, Collections.frequency(requested, "/img"));
        } finally {
            // Releases the latch on every exit path, so the server's handler threads are not left
            // waiting.
            release.countDown();
        }
    }
}
