/*
 * Runs HttpRequest2 against a LocalServer whose handler serves two paths and answers 404 to any
 * other. /echo returns the request's method, raw query, X-Token and User-Agent headers and body as
 * JSON. /slow signals the test through one semaphore, then holds its reply until the test releases
 * another. The request helper feeds the response and finish listeners into one synchronized event
 * list, so the tests can check which callbacks ran and in what order. The tests cover success, an
 * error status, a refused connection, a timeout and a cancel.
 */
package net.vallara.ads.http;

import static com.ad.adcaffe.StandInAds.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.welvanor.common.LocalServer;

import net.vallara.ads.common.AdsError;
import net.vallara.ads.http2.HttpClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpRequest2Test {
    private LocalServer server;
    /**
     * Synchronized so that adds from request callbacks and reads by the test's waits do not race.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /** /slow requests that reached the server, and the replies to them let go */
    private final Semaphore arrived = new Semaphore(0);
    /**
     * Each /slow reply waits here for one permit. The test releases one permit for each held
     * request so the server thread can answer.
     */
    private final Semaphore held = new Semaphore(0);

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/slow")) {
                arrived.release();
                try {
                    // The ten-second bound keeps a test that fails before releasing from leaving
                    // the server thread parked forever. The reply is sent whether or not a permit
                    // came.
                    held.tryAcquire(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                LocalServer.reply(exchange, 200, "{}");
                return;
            }
            if (!path.equals("/echo")) {
                LocalServer.reply(exchange, 404, "");
                return;
            }
            // Answers with what it was sent: method, query, two headers and the body.
            JSONObject reply = new JSONObject();
            try {
                reply.put("method", exchange.getRequestMethod());
                reply.put("query", exchange.getRequestURI().getRawQuery());
                reply.put("token", exchange.getRequestHeaders().getFirst("X-Token"));
                reply.put("agent", exchange.getRequestHeaders().getFirst("User-Agent"));
                reply.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            LocalServer.reply(exchange, 200, reply.toString());
        });
    }

    @After
    public void stopServer() {
        // Two permits let up to two /slow replies still held at the end of a test be answered
        // before the server closes.
        held.release(2);
        server.close();
    }

    private HttpRequest2 request(String path, HttpClient.HttpMethod method) {
        HttpRequest2 request = new HttpRequest2(server.url(path), method);
        request.setResponseListener(new HttpRequest2.ResponseListener() {
            @Override
            public void onSuccess(HttpRequest2 r) {
                events.add("success " + r.getResponseCode());
            }

            @Override
            public void onFailure(HttpRequest2 r, AdsError error) {
                events.add("failure " + error.getCode());
            }
        });
        // The finish listener fires after the response listener, which gives each completed
        // request the two events the tests wait for.
        request.setFinishListener(r -> events.add("finish"));
        return request;
    }

    @Test
    public void getAndPostReachTheServerAndReportOnTheHandler() throws Exception {
        HttpRequest2 get = request("/echo", HttpClient.HttpMethod.GET);
        // The space in "a b" is sent as '+' in the query, as the echoed query below shows.
        get.addParam("placement", "a b");
        get.addHeader("X-Token", "t1");
        get.setUserAgent("vallara-test");
        get.setConnectTimeout(1000);
        get.start(new Handler(Looper.getMainLooper()));
        await(() -> events.size() == 2);
        assertEquals("[success 200, finish]", events.toString());
        assertTrue(get.isSuccess());
        JSONObject echo = get.getJson();
        assertEquals("GET", echo.getString("method"));
        assertEquals("placement=a+b", echo.getString("query"));
        assertEquals("t1", echo.getString("token"));
        assertEquals("vallara-test", echo.getString("agent"));

        // A finished request no longer times out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two simulated seconds pass the 1000 ms connect timeout, yet no failure event is added.
        assertEquals(2, events.size());

        events.clear();
        HttpRequest2 post = request("/echo", HttpClient.HttpMethod.POST);
        post.setBody("{\"bid\":\"b1\"}");
        post.start(new Handler(Looper.getMainLooper()));
        await(() -> events.size() == 2);
        assertEquals("POST", post.getJson().getString("method"));
        assertEquals("{\"bid\":\"b1\"}", post.getJson().getString("body"));
    }

    @Test
    public void errorStatusFinishesWithoutSuccess() throws Exception {
        HttpRequest2 request = request("/missing", HttpClient.HttpMethod.GET);
        request.start(new Handler(Looper.getMainLooper()));
        await(() -> events.size() == 2);
        // A 404 still goes to onSuccess because a response arrived. Only isSuccess reports the
        // error status, by returning false.
        assertEquals("[success 404, finish]", events.toString());
        assertFalse(request.isSuccess());
    }

    @Test
    public void refusedConnectionFailsOnceAndDoesNotTimeOutLater() throws Exception {
        String url = server.url("/echo");
        // Closing the server before starting makes the connection attempt fail outright.
        server.close();
        HttpRequest2 request = new HttpRequest2(url);
        request.setConnectTimeout(500);
        request.setResponseListener(new HttpRequest2.ResponseListener() {
            @Override
            public void onSuccess(HttpRequest2 r) {
                events.add("success");
            }

            @Override
            public void onFailure(HttpRequest2 r, AdsError error) {
                events.add("failure " + error.getCode());
            }
        });
        request.start(new Handler(Looper.getMainLooper()));
        await(() -> events.size() == 1);
        // One more simulated second passes the 500 ms timeout. The list keeps the single failure,
        // so the timeout did not report a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A refused connection reports CODE_UNKNOWN, not CODE_TIMEOUT, and leaves the request in
        // the Failed state.
        assertEquals("[failure " + HttpRequest2.CODE_UNKNOWN + "]", events.toString());
        assertEquals(HttpRequest2.RequestState.Failed, request.getState());
    }

    @Test
    public void slowServerTimesOutAndCancelSilencesTheRequest() throws Exception {
        HttpRequest2 slow = request("/slow", HttpClient.HttpMethod.GET);
        slow.setConnectTimeout(200);
        slow.start(new Handler(Looper.getMainLooper()));
        // The clock moves only once the server holds the request: a request that times out before
        // it has been sent is dropped unsent.
        assertTrue(arrived.tryAcquire(5, TimeUnit.SECONDS));
        // Advancing the clock by exactly the 200 ms connect timeout fires the timeout while the
        // server still holds the reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // No finish event follows the timeout failure.
        assertEquals("[failure " + HttpRequest2.CODE_TIMEOUT + "]", events.toString());
        // Lets the held reply go. Any answer that reaches the timed-out request afterwards adds
        // nothing, as the final list shows.
        held.release();

        events.clear();
        HttpRequest2 cancelled = request("/slow", HttpClient.HttpMethod.GET);
        cancelled.start(new Handler(Looper.getMainLooper()));
        // Cancelled while the server holds its reply, which is let go after.
        assertTrue(arrived.tryAcquire(5, TimeUnit.SECONDS));
        cancelled.cancel();
        held.release();
        // Requests run in turn on one worker, so once a later one has finished, the cancelled one
        // has had its answer: neither it nor the timed-out one called back.
        HttpRequest2 later = new HttpRequest2(server.url("/echo"));
        later.setFinishListener(r -> events.add("later finished"));
        later.start(new Handler(Looper.getMainLooper()));
        await(() -> !events.isEmpty());
        assertEquals("[later finished]", events.toString());
        // Cancel leaves the request Canceled with no JSON parsed, even though the server did
        // reply.
        assertEquals(HttpRequest2.RequestState.Canceled, cancelled.getState());
        assertNull(cancelled.getJson());
    }
}
