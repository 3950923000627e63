package standin;

import static standin.StandInServer.query;
import static standin.StandInServer.send;

import com.dd.plist.NSDictionary;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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

    private static void libraryConfig(HttpExchange exchange) throws IOException {
        String library = lastSegment(exchange, ".plist");
        if (library.isEmpty()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        NSDictionary data = new NSDictionary();
        data.put("Library", library);
        for (Map.Entry<String, String> pair : query(exchange).entrySet()) {
            data.put(pair.getKey(), pair.getValue());
        }
        NSDictionary root = new NSDictionary();
        root.put("Data", data);
        send(exchange, 200, root.toXMLPropertyList().getBytes(StandardCharsets.UTF_8));
    }

    private static void apk(HttpExchange exchange) throws IOException {
        String name = lastSegment(exchange, ".apk");
        int dash = name.lastIndexOf('-');
        if (dash <= 0 || !name.substring(dash + 1).matches("\\d+")) {
            send(exchange, 404, new byte[0]);
            return;
        }
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("package=" + name.substring(0, dash) + " versionCode=" + name.substring(dash + 1))
                    .getBytes(StandardCharsets.UTF_8));
        }
        send(exchange, 200, apk.toByteArray());
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String token = query.get("Token");
        String app = query.get("AppName");
        if (token == null || token.isEmpty() || app == null || app.isEmpty()) {
            send(exchange, 400, new byte[0]);
            return;
        }
        String before = tokens.put(app, token);
        JSONObject answer = new JSONObject();
        try {
            answer.put("Token", token).put("Previous", before != null ? before : "");
        } catch (Exception e) {
            throw new IOException(e);
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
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
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 400, new byte[0]);
        }
    }
}
