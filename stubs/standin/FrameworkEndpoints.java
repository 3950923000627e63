package standin;

import com.dd.plist.NSDictionary;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app framework's servers, on StandInServer. The framework's own URL settings
 * point at them: the URL given to IRGLibraryConfig.startForLibrary, the new apk URL the upgrade
 * monitor keeps, the token upload URL, the synchronizer's url and fallbackUrl. Every answer is
 * computed from the request:
 * <ul>
 * <li>GET /libraryconfig/NAME.plist?key=value..: a library's remote config, a plist whose "Data"
 * names the library and holds the query's pairs.</li>
 * <li>GET /upgrade/PACKAGE-VERSIONCODE.apk: the new apk, a zip whose manifest entry names the
 * package and version asked for.</li>
 * <li>GET /token?Token=..&amp;AppName=..: a push token upload; the answer names the token and the
 * one the app had before. Without Token or AppName: 400.</li>
 * <li>POST /sync (JSON app_id, mid, sesn_id, cursor): each user's mailbox gets a message for each
 * session it has not seen; the answer holds the messages after the cursor, the new cursor and
 * ack info for them. Without app_id, mid or sesn_id: meta code 400.</li>
 * </ul>
 * The keep center's WebSocket is not served: the JDK's HTTP server cannot hand over a connection
 * after the upgrade.
 */
final class FrameworkEndpoints {
    /** the last token uploaded, by app name */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** the sessions seen, in order, by app id and user */
    private final Map<String, List<String>> mailboxes = new ConcurrentHashMap<>();

    private FrameworkEndpoints() {
    }

    static void register(HttpServer server) {
        FrameworkEndpoints endpoints = new FrameworkEndpoints();
        server.createContext("/libraryconfig/", FrameworkEndpoints::libraryConfig);
        server.createContext("/upgrade/", FrameworkEndpoints::apk);
        server.createContext("/token", endpoints::token);
        server.createContext("/sync", endpoints::sync);
    }

    private static String lastSegment(HttpExchange exchange, String suffix) {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.endsWith(suffix) ? name.substring(0, name.length() - suffix.length()) : "";
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> pairs = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                pairs.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return pairs;
    }

    private static void libraryConfig(HttpExchange exchange) throws IOException {
        String library = lastSegment(exchange, ".plist");
        if (library.isEmpty()) {
            reply(exchange, 404, new byte[0]);
            return;
        }
        NSDictionary data = new NSDictionary();
        data.put("Library", library);
        for (Map.Entry<String, String> pair : query(exchange).entrySet()) {
            data.put(pair.getKey(), pair.getValue());
        }
        NSDictionary root = new NSDictionary();
        root.put("Data", data);
        reply(exchange, 200, root.toXMLPropertyList().getBytes(StandardCharsets.UTF_8));
    }

    private static void apk(HttpExchange exchange) throws IOException {
        String name = lastSegment(exchange, ".apk");
        int dash = name.lastIndexOf('-');
        if (dash <= 0 || !name.substring(dash + 1).matches("\\d+")) {
            reply(exchange, 404, new byte[0]);
            return;
        }
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("package=" + name.substring(0, dash) + " versionCode=" + name.substring(dash + 1))
                    .getBytes(StandardCharsets.UTF_8));
        }
        reply(exchange, 200, apk.toByteArray());
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String token = query.get("Token");
        String app = query.get("AppName");
        if (token == null || token.isEmpty() || app == null || app.isEmpty()) {
            reply(exchange, 400, new byte[0]);
            return;
        }
        String before = tokens.put(app, token);
        JSONObject answer = new JSONObject();
        try {
            answer.put("Token", token).put("Previous", before != null ? before : "");
        } catch (Exception e) {
            throw new IOException(e);
        }
        reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void sync(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String mid = request.optString("mid");
            String session = request.optString("sesn_id");
            JSONObject data = new JSONObject().put("items", new JSONArray());
            int code = 400;
            if (request.optInt("app_id") != 0 && !mid.isEmpty() && !session.isEmpty()) {
                code = 200;
                List<String> box = mailboxes.computeIfAbsent(request.optInt("app_id") + ":" + mid, key -> new ArrayList<>());
                synchronized (box) {
                    if (!box.contains(session)) {
                        box.add(session);
                    }
                    int cursor = Integer.parseInt(request.optString("cursor", "0"));
                    for (int i = cursor; i < box.size(); i++) {
                        data.getJSONArray("items").put(new JSONObject().put("id", i + 1).put("text", "session " + box.get(i) + " started"));
                    }
                    data.put("cursor", String.valueOf(box.size()));
                    data.put("ack_info", cursor < box.size() ? mid + ":" + box.size() : "");
                }
            }
            JSONObject answer = new JSONObject().put("meta", new JSONObject().put("code", code)).put("data", data);
            reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply(exchange, 400, new byte[0]);
        }
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
