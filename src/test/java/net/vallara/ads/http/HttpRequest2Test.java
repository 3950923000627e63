package net.vallara.ads.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import net.vallara.ads.common.AdsError;
import net.vallara.ads.http2.HttpClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpRequest2Test {
    private HttpServer server;
    private String base;
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers with what it was sent: method, query, two headers and the body.
        server.createContext("/echo", exchange -> {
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
            send(exchange, 200, reply.toString());
        });
        server.createContext("/slow", exchange -> {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException ignored) {
            }
            send(exchange, 200, "{}");
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, int code, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private HttpRequest2 request(String path, HttpClient.HttpMethod method) {
        HttpRequest2 request = new HttpRequest2(base + path, method);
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
        request.setFinishListener(r -> events.add("finish"));
        return request;
    }

    /** Runs main-looper work until the request has reported, or fails after 5 s. */
    private void awaitEvents(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(events.toString(), count, events.size());
    }

    @Test
    public void getAndPostReachTheServerAndReportOnTheHandler() throws Exception {
        HttpRequest2 get = request("/echo", HttpClient.HttpMethod.GET);
        get.addParam("placement", "a b");
        get.addHeader("X-Token", "t1");
        get.setUserAgent("vallara-test");
        get.setConnectTimeout(1000);
        get.start(new Handler(Looper.getMainLooper()));
        awaitEvents(2);
        assertEquals("[success 200, finish]", events.toString());
        assertTrue(get.isSuccess());
        JSONObject echo = get.getJson();
        assertEquals("GET", echo.getString("method"));
        assertEquals("placement=a+b", echo.getString("query"));
        assertEquals("t1", echo.getString("token"));
        assertEquals("vallara-test", echo.getString("agent"));

        // A finished request no longer times out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, events.size());

        events.clear();
        HttpRequest2 post = request("/echo", HttpClient.HttpMethod.POST);
        post.setBody("{\"bid\":\"b1\"}");
        post.start(new Handler(Looper.getMainLooper()));
        awaitEvents(2);
        assertEquals("POST", post.getJson().getString("method"));
        assertEquals("{\"bid\":\"b1\"}", post.getJson().getString("body"));
    }

    @Test
    public void errorStatusFinishesWithoutSuccess() throws Exception {
        HttpRequest2 request = request("/missing", HttpClient.HttpMethod.GET);
        request.start(new Handler(Looper.getMainLooper()));
        awaitEvents(2);
        assertEquals("[success 404, finish]", events.toString());
        assertFalse(request.isSuccess());
    }

    @Test
    public void refusedConnectionFailsOnceAndDoesNotTimeOutLater() throws Exception {
        int port = server.getAddress().getPort();
        server.stop(0);
        HttpRequest2 request = new HttpRequest2("http://127.0.0.1:" + port + "/echo");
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
        awaitEvents(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[failure " + HttpRequest2.CODE_UNKNOWN + "]", events.toString());
        assertEquals(HttpRequest2.RequestState.Failed, request.getState());
    }

    @Test
    public void slowServerTimesOutAndCancelSilencesTheRequest() throws Exception {
        HttpRequest2 slow = request("/slow", HttpClient.HttpMethod.GET);
        slow.setConnectTimeout(200);
        slow.start(new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("[failure " + HttpRequest2.CODE_TIMEOUT + "]", events.toString());

        events.clear();
        HttpRequest2 cancelled = request("/slow", HttpClient.HttpMethod.GET);
        cancelled.start(new Handler(Looper.getMainLooper()));
        cancelled.cancel();
        Thread.sleep(1800);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
        assertEquals(HttpRequest2.RequestState.Canceled, cancelled.getState());
        assertNull(cancelled.getJson());
    }
}
