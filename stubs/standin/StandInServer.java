// Stand-in for the app's backend, its Firebase Realtime Database, the offer feed and the hosts of
// their icons, used in runs and tests. State lives in memory, seeded from data.json; every reply
// is one line, but for each image path (.png), which gets the placeholder icon.png. The paths that
// take an account's id, key or e-mail answer only requests that came as https:// (HTTPS_ONLY).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public final class StandInServer {
    /** The paths that carry an account's id, key or e-mail, answered only to https:// requests. */
    private static final Set<String> HTTPS_ONLY = Set.of("ClientUserLogin.php", "connectAccount.php",
            "getAccount.php", "RequestRedeem.php", "requestPayout.php");
    private final Map<String, Object> data;
    private final byte[] icon;
    private final HttpServer server;
    private int nextUid = 1001;

    private StandInServer(int port) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/data.json")) {
            if (in == null) {
                throw new IOException("resource /standin/data.json not found");
            }
            data = map(Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/icon.png")) {
            icon = in.readAllBytes();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(null); // requests are handled one at a time on the server's thread
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Stand-in server listening on 127.0.0.1:" + port);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath();
        String reply;
        try {
            boolean https = "https".equals(ex.getRequestHeaders().getFirst("X-Forwarded-Proto")); // set by standin.https.Handler
            reply = https || !HTTPS_ONLY.contains(path.substring(path.lastIndexOf('/') + 1))
                    ? answer(ex.getRequestMethod(), path, q, body) : "ERROR https only";
        } catch (RuntimeException e) {
            reply = "ERROR " + e.getMessage();
        }
        boolean image = path.endsWith(".png"); // the offers' and redeem methods' icons
        byte[] bytes = image ? icon : ((reply == null ? "ERROR unknown path" : reply) + "\n").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", image ? "image/png" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(reply == null && !image ? 404 : 200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The one-line reply to a request, or null for an unknown path. */
    private synchronized String answer(String method, String path, Map<String, String> q, String body) {
        if (path.endsWith("/feed/v1/offers.json")) {
            if (!q.containsKey("uid")) {
                return "{\"code\":\"ERROR\"}";
            }
            List<?> offers = (List<?>) data.get("offers");
            return Json.write(obj("code", "OK", "count", offers.size(),
                    "information", obj("app_name", "fyber stand-in"), "offers", offers));
        }
        if (path.endsWith(".json")) { // database: the value at users/u1000/... below "database"
            List<String> keys = new ArrayList<>(List.of("database"));
            keys.addAll(Arrays.asList(path.substring(0, path.length() - 5).split("/")));
            keys.removeIf(String::isEmpty);
            // Any method other than PUT, including POST, PATCH and DELETE, only reads the value
            // here, unlike the Firebase Realtime Database REST API, where POST adds a child under
            // a generated key, PATCH updates the given children and DELETE removes the data at the
            // path.
            if ("PUT".equals(method)) {
                put(keys, Json.parse(body));
            }
            return Json.write(get(keys));
        }
        String id = q.getOrDefault("id", "");
        String email = q.getOrDefault("email", "");
        Map<String, Object> accounts = map(data, "accounts");
        Object account = accounts.get(q.getOrDefault("uid", ""));
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "ClientUserLogin.php":
                if ("new_user".equals(q.get("uid"))) {
                    while (accounts.containsKey("u" + nextUid)) {
                        nextUid++;
                    }
                    String key = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
                    accounts.put("u" + nextUid, obj("secret_key", key, "redeems", new ArrayList<>()));
                    return "SUCCESS registeru" + nextUid;
                }
                return account != null ? "SUCCESS" : "ERROR unknown user";
            case "connectAccount.php":
                if (account == null || email.isEmpty()) {
                    return "ERROR unknown user or empty e-mail";
                }
                put(List.of("database", "users", q.get("uid"), "connected_email"), email);
                return "SUCCESS";
            case "getAccount.php":
                for (Map.Entry<String, Object> e : accounts.entrySet()) {
                    if (q.getOrDefault("key", "").equals(map(e.getValue()).get("secret_key"))) {
                        return "SUCCESS" + e.getKey();
                    }
                }
                return "ERROR no account";
            case "RequestRedeem.php":
                if (account == null || !email.contains("@")) {
                    return "ERROR unknown user or invalid e-mail";
                }
                list(map(account), "redeems").add(q.get("mode") + " $" + q.get("cash") + " to " + email);
                return "SUCCESS";
            case "requestPayout.php": {
                Map<String, Object> device = device(id);
                long cost = Long.parseLong(q.getOrDefault("request_points", "0"));
                if (number(device, "points") < cost) {
                    return "ERROR not enough points";
                }
                device.put("points", number(device, "points") - cost);
                list(device, "payouts").add(q.get("mode") + " $" + q.get("request_cash") + " to " + email);
                return "SUCCESS";
            }
            case "replaceOldID.php": {
                Map<String, Object> devices = map(data, "devices");
                String aid = q.getOrDefault("aid", "");
                if (devices.containsKey(id) && !id.equals(aid)) {
                    devices.put(aid, devices.remove(id));
                }
                device(aid);
                return "SUCCESS";
            }
            case "getStats.php":
                return "App_Version".equals(id) ? String.valueOf(data.get("app_version")) : "ERROR";
            case "homeStats.php": {
                String mode = q.getOrDefault("mode", "");
                if (mode.equals("offer") || mode.equals("payout")) {
                    return Json.write(list(device(id), mode + "s"));
                } else if (!mode.equals("top")) {
                    return "ERROR";
                }
                return Json.write(map(data, "devices").values().stream().map(StandInServer::map)
                        .sorted((a, b) -> Long.compare(number(b, "points"), number(a, "points"))).limit(10)
                        .map(d -> d.getOrDefault("name", "Player") + " - " + number(d, "points"))
                        .collect(Collectors.toList()));
            }
            case "getDailyBonus.php": {
                Map<String, Object> device = device(id);
                String today = LocalDate.now().toString();
                long bonus = 0;
                if (!today.equals(device.get("bonus_day"))) {
                    bonus = number(data, "daily_bonus");
                    device.put("bonus_day", today);
                    device.put("points", number(device, "points") + bonus);
                }
                return Json.write(obj("type", "UpdateDailyBonus", "bonus", bonus));
            }
            case "getUserStats.php": {
                Map<String, Object> d = device(id);
                return Json.write(obj("type", "UpdatePoints", "fyber", d.get("fyber"), "points", d.get("points"),
                        "level", d.get("level"), "de", data.get("double_exp"), "fc", d.get("fc")));
            }
            case "getMissionUpdate.php": {
                Map<String, Object> reply = obj("type", "UpdateMissions");
                reply.putAll(map(device(id), "missions"));
                return Json.write(reply);
            }
            case "getSystemMessage.php":
                return Json.write(obj("type", "UpdateMessage", "message", data.get("system_message")));
            default:
                return null;
        }
    }

    /** The device stored under aid (created if unknown), missing fields filled from new_device. */
    private Map<String, Object> device(String aid) {
        Map<String, Object> device = map(map(data, "devices"), aid);
        map(Json.parse(Json.write(data.get("new_device")))).forEach(device::putIfAbsent);
        return device;
    }

    private Object get(List<String> keys) {
        Object node = data;
        for (String key : keys) {
            node = node instanceof Map ? map(node).get(key) : null;
        }
        return node;
    }

    /** Sets the value at keys, creating maps on the way (also for tests that set their data up). */
    public synchronized void put(List<String> keys, Object value) {
        Map<String, Object> node = data;
        for (String key : keys.subList(0, keys.size() - 1)) {
            node = map(node, key);
        }
        node.put(keys.get(keys.size() - 1), value);
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < keysAndValues.length; k += 2) {
            m.put((String) keysAndValues[k], keysAndValues[k + 1]);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    /** The map under key, replacing a missing (or non-map) value by a new empty map. */
    private static Map<String, Object> map(Map<String, Object> parent, String key) {
        if (!(parent.get(key) instanceof Map)) {
            parent.put(key, new LinkedHashMap<String, Object>());
        }
        return map(parent.get(key));
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> parent, String key) {
        if (!(parent.get(key) instanceof List)) {
            parent.put(key, new ArrayList<>());
        }
        return (List<Object>) parent.get(key);
    }

    private static long number(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).longValue() : 0;
    }
}
