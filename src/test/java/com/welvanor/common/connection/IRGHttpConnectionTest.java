/*
 * Tests IRGHttpConnection against a LocalServer whose handler echoes the request back: an
 * asynchronous GET with a header, a synchronous POST, a 404, a download to a file, an invalid URL,
 * a second start on one connection, and the connect timeout. Outcome turns each listener callback
 * into a string, so a test compares the whole sequence at once. The timeout test holds server
 * responses on a latch while it advances Robolectric's main-looper clock, which is where the 1000
 * ms limit is seen to fire.
 */
package com.welvanor.common.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ad.adcaffe.StandInAds;
import com.welvanor.common.LocalServer;
import com.welvanor.common.utils.IRGError;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.vallara.ads.http2.HttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IRGHttpConnectionTest {

    /** Collects what the listener hears, as "finished" or "failed: <message>". */
    static class Outcome implements IRGHttpConnection.OnConnectionFinishedListener {
        /**
         * Tests read this only after StandInAds.await or a startSync call has returned.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onConnectionFinished(IRGHttpConnection connection) {
            events.add("finished");
        }

        @Override
        public void onConnectionFailed(IRGHttpConnection connection, IRGError error) {
            events.add("failed: " + error.getMessage());
        }
    }

    @Test
    public void getPostNotFoundAndDownload() throws Exception {
        try (LocalServer server = new LocalServer(exchange -> {
            // The request's X-Token comes back as X-Echo; String.valueOf turns a missing header
            // into "null".
            exchange.getResponseHeaders().add("X-Echo", String.valueOf(exchange.getRequestHeaders().getFirst("X-Token")));
            // The body is the method, a space, then the request body, so a GET with no body reads
            // back as "GET ".
            String body = exchange.getRequestMethod() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            LocalServer.reply(exchange, exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body);
        })) {
            Outcome outcome = new Outcome();
            IRGHttpConnection get = new IRGHttpConnection(server.url("/a")).addHeader("X-Token", "t1")
                    .setConnectionFinishedListener(outcome);
            get.startAsync();
            StandInAds.await(() -> !outcome.events.isEmpty());
            assertEquals("[finished]", outcome.events.toString());
            assertEquals("GET ", get.getBodyString());
            // The header was sent as X-Echo but is looked up in lower case, so the lookup ignores
            // case.
            assertEquals("t1", get.getHeaderField("x-echo"));

            IRGHttpConnection post = new IRGHttpConnection(server.url("/a"), HttpClient.HttpMethod.POST)
                    .setRequestBody("hello");
            post.startSync();
            assertTrue(post.isSucceeded());
            assertEquals("POST hello", post.getBodyString());

            IRGHttpConnection missing = new IRGHttpConnection(server.url("/missing"));
            missing.startSync();
            assertEquals(404, missing.getResponseCode());
            assertFalse(missing.isSucceeded());
            // The body of a 404 response is still read and returned.
            assertEquals("GET ", missing.getBodyString());

            File file = File.createTempFile("download", ".txt");
            IRGHttpConnection download = new IRGHttpConnection(server.url("/file")).setDownloadFile(file);
            download.startSync();
            assertTrue(download.isSucceeded());
            // With a download file set, the body goes to the file and getBody returns an empty
            // array.
            assertEquals("GET ", Files.readString(file.toPath()));
            assertEquals(0, download.getBody().length);
        }
    }

    @Test
    public void badUrlAndSecondStartFail() {
        IRGHttpConnection connection = new IRGHttpConnection("not a url");
        Outcome outcome = new Outcome();
        // A malformed URL fails through the listener rather than by throwing; the second startSync
        // on the same connection fails with its own message, so a connection runs once.
        connection.setConnectionFinishedListener(outcome).startSync();
        connection.startSync();
        assertEquals(2, outcome.events.size());
        // Only the start of the message is fixed; more text may follow it.
        assertTrue(outcome.events.get(0).startsWith("failed: URL is invalid"));
        assertEquals("failed: Connection has run!", outcome.events.get(1));
    }

    /** The connect timeout fails a request whose headers do not come, but not a slow body. */
    @Test
    public void connectTimeoutEndsAtTheHeaders() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        try (LocalServer server = new LocalServer(exchange -> {
            try {
                // /stall sends no headers until the latch is released, so that request can only
                // end by the timeout.
                if (exchange.getRequestURI().getPath().equals("/stall")) {
                    release.await(10, TimeUnit.SECONDS);
                    LocalServer.reply(exchange, 200, "late");
                    return;
                }
                // Other paths send headers for a 4-byte body and flush them, then hold the body
                // back on the latch.
                exchange.sendResponseHeaders(200, 4);
                exchange.getResponseBody().flush();
                release.await(10, TimeUnit.SECONDS);
                exchange.getResponseBody().write("done".getBytes(StandardCharsets.UTF_8));
                exchange.close();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        })) {
            Outcome stalled = new Outcome();
            new IRGHttpConnection(server.url("/stall")).setConnectTimeout(1000)
                    .setConnectionFinishedListener(stalled).startAsync();
            // A one-element array, so the lambda can set the flag.
            boolean[] headers = new boolean[1];
            Outcome slow = new Outcome();
            IRGHttpConnection slowBody = new IRGHttpConnection(server.url("/slow")).setConnectTimeout(1000)
                    .setHeaderReceivedListener(connection -> headers[0] = true)
                    .setConnectionFinishedListener(slow);
            slowBody.startAsync();
            // Waiting for the slow request's headers first puts the clock advance below after
            // them, where the connect timeout no longer applies.
            StandInAds.await(() -> headers[0]);

            // 1500 ms passes the 1000 ms connect timeout of both requests; only /stall, still
            // without headers, is expected to fail.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertEquals("[failed: Connect timeout]", stalled.events.toString());
            release.countDown();
            StandInAds.await(() -> !slow.events.isEmpty());
            assertEquals("[finished]", slow.events.toString());
            assertEquals("done", slowBody.getBodyString());
        } finally {
            // Frees any handler still waiting if an assertion failed, so it does not block for the
            // full 10 seconds.
            release.countDown();
        }
    }
}
