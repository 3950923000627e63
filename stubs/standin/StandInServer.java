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
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ad network's servers, on 127.0.0.1 and a free port. The app's own URL settings
 * (StrategyManager.setBaseUrl, WaterfallConfigRequest.setBaseUrl) point at url("/sapi") and
 * url("/waterfall"). Every answer is computed from the request:
 * <ul>
 * <li>POST /sapi (a strategy request for one placement tag and ad type): a strategy for that tag,
 * with an id and timestamp fixed per tag, and an ad won for it, priced from the tag, unless the tag
 * was given to noFill (then no ad: a no fill). A request
 * that already names this strategy gets "unchanged" (flag 1); any other gets the strategy and its
 * concise waterfall (flag 2) and is told to fetch the full one.</li>
 * <li>GET /waterfall?strategyid=..: the full waterfall of a strategy handed out before.</li>
 * </ul>
 * A strategy's waterfall has two tiers: the network's adapter for the tag's ad type with the tag as
 * its id, then the outside vendors whose adapters serve that ad type, each with an id made of its
 * name and the tag, listed by their price for the tag. The network has no splash adapter, so a
 * splash waterfall is the outside vendors' tier alone, and a splash tag wins no ad.
 * The won ad is made for its tag and ad type: a rewarded video is an HTML page that drives the ad
 * view's JavaScript bridge, the other types an image; a native ad offers an app to download, the
 * others open a landing page. Its trackers, creatives and pages are served here too, and every GET
 * of them is kept in requests():
 * <ul>
 * <li>GET /track/..: a tracker (impression, click, video end, reward or break).</li>
 * <li>GET /creative/&lt;tag&gt;.png, /creative/&lt;tag&gt;-icon.png: a small plain image.</li>
 * <li>GET /landing/&lt;tag&gt;: the ad's landing page.</li>
 * <li>GET /download/&lt;tag&gt;: a redirect to /download/&lt;tag&gt;.apk, the app's (empty) package.</li>
 * </ul>
 */
public final class StandInServer {
    private static final Map<String, Integer> AD_FORMATS = new HashMap<>();
    /** the last part of the vendors' names in a full waterfall for each ad type, e.g. GdtRewardedVideo, GdtSplash */
    private static final Map<String, String> ADAPTERS = new HashMap<>();
    /** the outside vendors whose adapters serve each ad type */
    private static final Map<String, String[]> VENDORS = new HashMap<>();
    /** a plain 8x8 blue PNG */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGMwnvkfK2IYWhIAo1xywXQDudgAAAAASUVORK5CYII=";
    /** a zip archive with no entries */
    private static final byte[] EMPTY_ZIP = {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    static {
        AD_FORMATS.put("EXPRESS", 1);
        AD_FORMATS.put("INTERSTITIAL", 2);
        AD_FORMATS.put("NATIVE", 3);
        AD_FORMATS.put("SPLASH", 4);
        AD_FORMATS.put("REWARDEDVIDEO", 5);
        ADAPTERS.put("EXPRESS", "Banner");
        ADAPTERS.put("INTERSTITIAL", "Interstitial");
        ADAPTERS.put("NATIVE", "Native");
        ADAPTERS.put("SPLASH", "Splash");
        ADAPTERS.put("REWARDEDVIDEO", "RewardedVideo");
        VENDORS.put("EXPRESS", new String[]{"Gdt", "Toutiao"});
        VENDORS.put("INTERSTITIAL", new String[]{"Gdt", "Toutiao"});
        VENDORS.put("NATIVE", new String[]{"Gdt", "Toutiao", "Baiducn"});
        VENDORS.put("SPLASH", new String[]{"Gdt", "Toutiao", "Baiducn"});
        VENDORS.put("REWARDEDVIDEO", new String[]{"Gdt", "Toutiao"});
    }

    private final HttpServer server;
    private final long startTime = System.currentTimeMillis();
    /** tag and ad type of each strategy handed out, by strategy id */
    private final Map<Integer, String[]> strategies = new ConcurrentHashMap<>();
    /** the GETs of trackers, creatives and pages, as path and query */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** the tags that get no ad */
    private final Set<String> noFill = ConcurrentHashMap.newKeySet();

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sapi", this::strategy);
        server.createContext("/waterfall", this::waterfall);
        server.createContext("/track", this::asset);
        server.createContext("/creative", this::asset);
        server.createContext("/landing", this::asset);
        server.createContext("/download", this::asset);
        FrameworkEndpoints.register(server);
        server.start();
    }

    public static StandInServer start() throws IOException {
        return new StandInServer(0);
    }

    /** Starts on a given port, e.g. again on the port of a stopped server. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** From now on a strategy request for the tag wins no ad. */
    public void noFill(String tag) {
        noFill.add(tag);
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

    /**
     * A waterfall's tiers for a tag and ad type, each vendor as its name and its id for the tag:
     * the network's tier (none for a splash), then the outside vendors, the best paid first.
     */
    private static List<List<String[]>> tiers(String tag, String adType) {
        List<List<String[]>> tiers = new ArrayList<>();
        if (!adType.equals("SPLASH")) {
            tiers.add(Collections.singletonList(new String[]{"Adcaffepanda", tag}));
        }
        List<String[]> outside = new ArrayList<>();
        for (String vendor : VENDORS.get(adType)) {
            outside.add(new String[]{vendor, vendor.toLowerCase() + "-" + tag});
        }
        outside.sort((a, b) -> Double.compare(price(b[1]), price(a[1])));
        tiers.add(outside);
        return tiers;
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
                JSONArray tiers = new JSONArray();
                for (List<String[]> tierVendors : tiers(tag, adType)) {
                    JSONArray vendors = new JSONArray();
                    for (String[] vendor : tierVendors) {
                        vendors.put(new JSONObject().put("vendor", vendor[0].toLowerCase()).put("adformat", AD_FORMATS.get(adType))
                                .put("id", new JSONArray().put(vendor[1])).put("ecpm", price(vendor[1])).put("weight", 1));
                    }
                    tiers.put(new JSONObject().put("priority", tiers.length() + 1).put("pc", 1).put("vendorIds", vendors));
                }
                strategy.put("flag", 2).put("waterfall", tiers.toString());
                reply.put("refresh_config", 1);
            }
            if (!noFill.contains(tag) && !adType.equals("SPLASH")) {
                JSONObject imp = new JSONObject().put("placementid", tag).put("ads", new JSONArray().put(ad(tag, adType)));
                reply.put("adResp", new JSONObject().put("id", request.optString("bid")).put("imp", new JSONArray().put(imp)));
            }
            send(exchange, 200, reply.toString());
        } catch (Exception e) {
            send(exchange, 400, "{}");
        }
    }

    private JSONObject ad(String tag, String adType) throws Exception {
        boolean html = adType.equals("REWARDEDVIDEO");
        boolean app = adType.equals("NATIVE");
        String landing = url((app ? "/download/" : "/landing/") + tag);
        String image = url("/creative/" + tag + ".png");
        JSONObject material = new JSONObject().put("urls", new JSONArray().put(image)).put("ctaurl", landing)
                .put("icon", url("/creative/" + tag + "-icon.png")).put("title", tag).put("appname", tag)
                .put("description", "An ad for " + tag).put("cta", app ? "Install" : "Open");
        JSONObject video = new JSONObject()
                .put("endtracer", new JSONArray().put(url("/track/end?tag=" + tag)))
                .put("rewardtracer", new JSONArray().put(url("/track/reward?tag=" + tag)))
                .put("breaktracer", new JSONArray().put(url("/track/break?tag=" + tag + "&ts=${CLIENT_TIMESTAMP}")));
        JSONObject ad = new JSONObject().put("price", price(tag)).put("buyertype", 1).put("ctatype", app ? 2 : 1)
                .put("isadm", html ? 1 : 0).put("admtype", html ? 1 : 0).put("ad", material).put("videotracers", video)
                .put("imptrackers", new JSONArray().put(url("/track/imp?tag=" + tag + "&pid={placementid}")))
                .put("clicktrackers", new JSONArray().put(url("/track/click?tag=" + tag)));
        if (html) {
            ad.put("adm", "<html><body><a href=\"" + landing + "\"><img src=\"" + image + "\"></a><script>"
                    + "function pauseVideo() {} function resumeVideoPlay() {}"
                    + " adcaffejava.startCountDownCloseButton(15000);"
                    + " setTimeout(function() { adcaffejava.onPlayEnd(); adcaffejava.onReward(); }, 15000);"
                    + "</script></body></html>");
        }
        return ad;
    }

    private void asset(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestURI().toString());
        if (path.startsWith("/creative/")) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            send(exchange, 200, Base64.getDecoder().decode(PNG));
        } else if (path.startsWith("/landing/")) {
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            send(exchange, 200, ("<html><body><h1>" + path.substring(9) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/download/") && !path.endsWith(".apk")) {
            exchange.getResponseHeaders().set("Location", url(path + ".apk"));
            send(exchange, 302, new byte[0]);
        } else if (path.startsWith("/download/")) {
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            send(exchange, 200, EMPTY_ZIP);
        } else {
            send(exchange, 200, new byte[0]);
        }
    }

    /** The request's query pairs, decoded, in their order. */
    static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        return query;
    }

    private void waterfall(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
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
            JSONArray tiers = new JSONArray();
            for (List<String[]> tierVendors : tiers(entry[0], entry[1])) {
                JSONArray vendors = new JSONArray();
                for (String[] vendor : tierVendors) {
                    vendors.put(new JSONObject().put("adType", vendor[0] + ADAPTERS.get(entry[1])).put("id", new JSONArray().put(vendor[1])));
                }
                tiers.put(new JSONObject().put("vendorIds", vendors));
            }
            send(exchange, 200, new JSONObject().put("waterfall", tiers).toString());
        } catch (Exception e) {
            send(exchange, 500, "{}");
        }
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        send(exchange, code, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
