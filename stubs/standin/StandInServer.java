package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ad network's servers, on 127.0.0.1 and a free port. The app's own URL settings
 * (StrategyManager.setBaseUrl, WaterfallConfigRequest.setBaseUrl) point at url("/sapi") and
 * url("/waterfall"). Every answer is computed from the request:
 * <ul>
 * <li>POST /sapi (a strategy request for one placement tag and ad type): a strategy for that tag,
 * with an id and timestamp fixed per tag, and an ad won for it, priced from the tag. A request
 * that already names this strategy gets "unchanged" (flag 1); any other gets the strategy and its
 * concise waterfall of the network's vendor (flag 2) and is told to fetch the full one.</li>
 * <li>GET /waterfall?strategyid=..: the full waterfall of a strategy handed out before: the
 * network's adapter for the tag's ad type with the tag as its id.</li>
 * </ul>
 */
public final class StandInServer {
    private static final Map<String, Integer> AD_FORMATS = new HashMap<>();
    private static final Map<String, String> ADAPTERS = new HashMap<>();

    static {
        AD_FORMATS.put("EXPRESS", 1);
        AD_FORMATS.put("INTERSTITIAL", 2);
        AD_FORMATS.put("NATIVE", 3);
        AD_FORMATS.put("SPLASH", 4);
        AD_FORMATS.put("REWARDEDVIDEO", 5);
        ADAPTERS.put("EXPRESS", "AdcaffepandaBanner");
        ADAPTERS.put("INTERSTITIAL", "AdcaffepandaInterstitial");
        ADAPTERS.put("NATIVE", "AdcaffepandaNative");
        ADAPTERS.put("SPLASH", "AdcaffepandaSplash");
        ADAPTERS.put("REWARDEDVIDEO", "AdcaffepandaRewardedVideo");
    }

    private final HttpServer server;
    private final long startTime = System.currentTimeMillis();
    /** tag and ad type of each strategy handed out, by strategy id */
    private final Map<Integer, String[]> strategies = new ConcurrentHashMap<>();

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sapi", this::strategy);
        server.createContext("/waterfall", this::waterfall);
        FrameworkEndpoints.register(server);
        server.start();
    }

    public static StandInServer start() throws IOException {
        return new StandInServer();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private static int strategyId(String tag) {
        return (tag.hashCode() & 0x7fffffff) % 100000 + 1;
    }

    private static double price(String tag) {
        return 1 + strategyId(tag) % 50 / 10.0;
    }

    private void strategy(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String tag = request.optString("tagid");
            String adType = request.optString("adtype");
            if (tag.isEmpty() || !AD_FORMATS.containsKey(adType)) {
                send(exchange, 400, "{}");
                return;
            }
            int id = strategyId(tag);
            strategies.put(id, new String[]{tag, adType});
            JSONObject strategy = new JSONObject().put("strategy_id", id).put("strategy_ts", startTime);
            JSONObject reply = new JSONObject().put("waterfall_ts", startTime).put("strategy", strategy);
            if (request.optInt("strategy_id") == id && request.optLong("strategy_ts") == startTime) {
                strategy.put("flag", 1);
                reply.put("refresh_config", 0);
            } else {
                JSONObject vendor = new JSONObject().put("vendor", "adcaffepanda").put("adformat", AD_FORMATS.get(adType))
                        .put("id", new JSONArray().put(tag)).put("ecpm", price(tag)).put("weight", 1);
                JSONObject tier = new JSONObject().put("priority", 1).put("pc", 1).put("vendorIds", new JSONArray().put(vendor));
                strategy.put("flag", 2).put("waterfall", new JSONArray().put(tier).toString());
                reply.put("refresh_config", 1);
            }
            JSONObject ad = new JSONObject().put("price", price(tag));
            JSONObject imp = new JSONObject().put("placementid", tag).put("ads", new JSONArray().put(ad));
            reply.put("adResp", new JSONObject().put("id", request.optString("bid")).put("imp", new JSONArray().put(imp)));
            send(exchange, 200, reply.toString());
        } catch (Exception e) {
            send(exchange, 400, "{}");
        }
    }

    private void waterfall(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        String[] entry;
        try {
            entry = strategies.get(Integer.parseInt(query.get("strategyid")));
        } catch (NumberFormatException e) {
            entry = null;
        }
        if (entry == null) {
            send(exchange, 404, "{}");
            return;
        }
        try {
            JSONObject vendor = new JSONObject().put("adType", ADAPTERS.get(entry[1])).put("id", new JSONArray().put(entry[0]));
            JSONObject tier = new JSONObject().put("vendorIds", new JSONArray().put(vendor));
            send(exchange, 200, new JSONObject().put("waterfall", new JSONArray().put(tier)).toString());
        } catch (Exception e) {
            send(exchange, 500, "{}");
        }
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
