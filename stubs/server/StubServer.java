package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's content servers, for tests and the start command only: a small HTTP
 * server on localhost:8089 that answers the endpoints named in res/xml/app_parameters.xml from
 * the files of stubs/data/. Its sign-in endpoints check the pair against stubs/data/accounts.json.
 */
public final class StubServer {

    public static final int PORT = 8089;

    private static final Path DATA = Paths.get("stubs", "data");

    private static HttpServer server;

    private StubServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/contentList", exchange -> answer(exchange, () -> contentList(query(exchange))));
        server.createContext("/content", exchange -> answer(exchange, () -> content(query(exchange))));
        server.createContext("/files/", StubServer::file);
        server.createContext("/editor/login", exchange -> answer(exchange, () -> editorLogin(query(exchange))));
        server.createContext("/landing", exchange -> send(exchange, 200, "text/html; charset=utf-8",
                                                          Files.readAllBytes(DATA.resolve("landing.html"))));
        server.createContext("/corporate/login", exchange -> answer(exchange, () -> corporateLogin(account("corporate", query(exchange)))));
        server.createContext("/corporate/profile", exchange -> answer(exchange, () -> corporateLogin(corporateAccount(query(exchange).get("profile")))));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Rubrics and categories; a known corporate profile adds that account's private rubric. */
    private static JSONObject contentList(Map<String, String> query) throws JSONException, IOException {
        JSONObject contentList = readJSON("content_list.json");
        JSONObject corporateAccount = corporateAccount(query.get("profile"));
        if (corporateAccount != null) {
            contentList.getJSONArray("rubrics").put(corporateAccount.getJSONObject("privateRubric"));
        }
        return new JSONObject().put("rubrics", contentList.getJSONArray("rubrics"))
                               .put("categories", contentList.getJSONArray("categories"));
    }

    /** The issues of the asked ids that exist, in the asked order. */
    private static JSONObject content(Map<String, String> query) throws JSONException, IOException {
        JSONArray known = readJSON("issues.json").getJSONArray("issues");
        Map<String, JSONObject> byId = new HashMap<>();
        for (int i = 0; i < known.length(); i++) {
            byId.put(known.getJSONObject(i).getString("contentId"), known.getJSONObject(i));
        }
        JSONArray issues = new JSONArray();
        String asked = query.getOrDefault("contentIds", "");
        for (String contentId : asked.split(",")) {
            if (byId.containsKey(contentId)) {
                issues.put(byId.get(contentId));
            }
        }
        return new JSONObject().put("issues", issues);
    }

    /** Editor sign-in: the subscribed content ids and periods of the matching account, or a failure. */
    private static JSONObject editorLogin(Map<String, String> query) throws JSONException, IOException {
        JSONObject account = account("editor", query);
        if (account == null) {
            return new JSONObject().put("success", false).put("message", "Wrong login or password.");
        }
        return new JSONObject().put("success", true).put("message", "Welcome, " + account.getString("login") + "!")
                               .put("contentIds", account.optJSONArray("contentIds"))
                               .put("periods", account.optJSONArray("periods"));
    }

    /** Corporate sign-in: the profile and session protection of the account, or a failure. */
    private static JSONObject corporateLogin(JSONObject account) throws JSONException {
        if (account == null) {
            return new JSONObject().put("success", false).put("message", "Wrong login or password.");
        }
        return new JSONObject().put("success", true).put("message", "Welcome, " + account.getString("login") + "!")
                               .put("login", account.getString("login")).put("profile", account.getString("profile"))
                               .put("sessionProtection", account.getBoolean("sessionProtection"));
    }

    /** The corporate account of this profile, or null. */
    private static JSONObject corporateAccount(String profile) throws JSONException, IOException {
        JSONArray accounts = readJSON("accounts.json").getJSONArray("corporate");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("profile").equals(profile)) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    /** The account of this kind in accounts.json whose login and password are the asked ones, or null. */
    private static JSONObject account(String kind, Map<String, String> query) throws JSONException, IOException {
        JSONArray accounts = readJSON("accounts.json").getJSONArray(kind);
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("login").equals(query.get("login"))
                    && account.getString("password").equals(query.get("password"))) {
                return account;
            }
        }
        return null;
    }

    private static void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        Path path = DATA.resolve("files").resolve(name).normalize();
        if (!path.startsWith(DATA.resolve("files")) || !Files.isRegularFile(path)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(path));
    }

    interface Answer {
        JSONObject get() throws JSONException, IOException;
    }

    static void answer(HttpExchange exchange, Answer answer) throws IOException {
        try {
            send(exchange, 200, "application/json", answer.get().toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static JSONObject readJSON(String name) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8));
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                          URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
