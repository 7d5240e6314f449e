/*
 * Stands in for the app's backend (the REST API under AirKlassHelper.apiBaseUrl, the OAuth token
 * endpoint /o/token/ and the web pages under webBaseUrl), which can't be reached from here. A small
 * working server on 127.0.0.1 (JDK com.sun.net.httpserver), in memory, seeded from
 * stubs/server/backend.json; every answer is computed from that data and from what the calls
 * before it changed. Tests and the start command start it and point the app at baseUrl().
 *
 * Adding a route: put a static install(BackendServer) in a class of this package that calls
 * get/post/patch/delete with a path ("/api/v1/class/{id}": {id} is read with call.path("id")),
 * and call it from the constructor below.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melroren.airklass.base.ResultCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Executors;

public final class BackendServer implements AutoCloseable {

    /** One route's answer to one call. */
    public interface Route {
        Reply answer(Call call) throws IOException;
    }

    /** The seed data (backend.json) as loaded; routes read it and keep their changes beside it. */
    public final JsonObject data;
    /** Purchases recorded by a test's own call to recordPurchase; none at the start. */
    public final List<JsonObject> purchases = new ArrayList<>();
    /** Agreement ids each account (idx) has accepted. */
    public final Map<Integer, List<Integer>> accepted = new ConcurrentHashMap<>();
    /** Push tokens registered by each account (idx). */
    public final Map<Integer, List<String>> devices = new ConcurrentHashMap<>();
    /** Paths whose answers wait until a test counts their latch down (a slow network), 5 s at most. */
    public final Map<String, CountDownLatch> held = new ConcurrentHashMap<>();

    private final HttpServer http;
    private final List<Object[]> routes = new ArrayList<>();
    private final Map<String, Object[]> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Object[]> refreshTokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private volatile Duration accessTokenLifetime = Duration.ofHours(1);
    private volatile Duration refreshTokenLifetime = Duration.ofDays(30);

    private BackendServer(JsonObject data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-replacement");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        post("/o/token/", this::token);
        // First: its agreeing route reads the ids as the app sends them ("[1, 2]").
        AccountRoutes.install(this);
        MainScreenRoutes.install(this);
        KlassPageRoutes.install(this);
        BuyingRoutes.install(this);
        WatchingRoutes.install(this);
        WebPageRoutes.install(this);
        http.start();
    }

    /** Starts a replacement seeded from backend.json (a test resource) on a free port. */
    public static BackendServer start() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend.json")) {
            return new BackendServer(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    @Override
    public void close() {
        http.stop(0);
    }

    /** How long the access and refresh tokens issued from now on stay valid. */
    public void setTokenLifetimes(Duration access, Duration refresh) {
        accessTokenLifetime = access;
        refreshTokenLifetime = refresh;
    }

    /** Time passing: the access tokens (and with refreshToo the refresh tokens) issued so far have expired. */
    public void expireTokens(boolean refreshToo) {
        accessTokens.replaceAll((token, held) -> new Object[]{held[0], Instant.EPOCH});
        if (refreshToo) refreshTokens.replaceAll((token, held) -> new Object[]{held[0], Instant.EPOCH});
    }

    public void get(String path, Route route) { routes.add(new Object[]{"GET", path.split("/"), route}); }
    public void post(String path, Route route) { routes.add(new Object[]{"POST", path.split("/"), route}); }
    public void patch(String path, Route route) { routes.add(new Object[]{"PATCH", path.split("/"), route}); }
    public void delete(String path, Route route) { routes.add(new Object[]{"DELETE", path.split("/"), route}); }

    /** A test's own purchase: the account (e-mail) buys the class at its first price. */
    public synchronized JsonObject recordPurchase(String email, int classId) {
        return recordPurchase(email, classId, byId("classes", "id", classId).getAsJsonArray("prices").get(0).getAsJsonObject());
    }

    /** Class credits of each account (idx), given only by a test's own call to giveCredit. */
    public final Map<Integer, Integer> credits = new ConcurrentHashMap<>();

    /** A test's own credit: the account (e-mail) gets that many more class credits. */
    public synchronized void giveCredit(String email, int count) {
        credits.merge(account(email).get("idx").getAsInt(), count, Integer::sum);
    }

    /** A purchase of the class at the given price entry (BuyingRoutes records credit purchases so). */
    synchronized JsonObject recordPurchase(String email, int classId, JsonObject price) {
        JsonObject account = account(email);
        int period = price.get("period").getAsInt();
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        JsonObject purchase = new JsonObject();
        purchase.addProperty("id", purchases.size() + 1);
        purchase.addProperty("account", account.get("idx").getAsInt());
        purchase.addProperty("class", classId);
        purchase.addProperty("price", price.get("id").getAsInt());
        purchase.addProperty("period", period);
        purchase.addProperty("created", now.toString());
        purchase.addProperty("expired", period == -1 ? null : now.plus(Duration.ofDays(period)).toString());
        purchases.add(purchase);
        return purchase;
    }

    public JsonObject account(String email) {
        for (JsonElement a : data.getAsJsonArray("accounts")) {
            if (a.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) return a.getAsJsonObject();
        }
        return null;
    }

    /** The account of a valid access token (a web page is sent it as its token), or null. */
    JsonObject accountOf(String accessToken) {
        Object[] held = accessToken == null ? null : accessTokens.get(accessToken);
        return held == null || Instant.now().isAfter((Instant) held[1]) ? null : (JsonObject) held[0];
    }

    /** The entry of the named seed list whose key holds the value, or null. */
    public JsonObject byId(String list, String key, int value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsInt() == value) return e.getAsJsonObject();
        }
        return null;
    }

    // OAuth2 token endpoint: password and refresh_token grants for the client AirKlassHelper holds.
    private Reply token(Call call) {
        JsonObject client = data.getAsJsonObject("client");
        if (!client.get("id").getAsString().equals(call.form("client_id"))
                || !client.get("secret").getAsString().equals(call.form("client_secret"))) {
            return Reply.oauthError(401, "invalid_client");
        }
        JsonObject account;
        String grant = String.valueOf(call.form("grant_type"));
        if (grant.equals("password")) {
            account = account(String.valueOf(call.form("username")));
            if (account == null || !account.get("password").getAsString().equals(call.form("password"))) {
                return Reply.oauthError(400, "invalid_grant");
            }
        } else if (grant.equals("refresh_token")) {
            Object[] held = refreshTokens.remove(String.valueOf(call.form("refresh_token")));
            if (held == null || Instant.now().isAfter((Instant) held[1])) {
                return Reply.oauthError(400, "invalid_grant");
            }
            account = (JsonObject) held[0];
        } else {
            return Reply.oauthError(400, "unsupported_grant_type");
        }
        return new Reply(200, issueTokens(account));
    }

    /** A new access and refresh token pair for the account, as the token endpoint answers it. */
    JsonObject issueTokens(JsonObject account) {
        String access = newToken();
        String refresh = newToken();
        accessTokens.put(access, new Object[]{account, Instant.now().plus(accessTokenLifetime)});
        refreshTokens.put(refresh, new Object[]{account, Instant.now().plus(refreshTokenLifetime)});
        JsonObject body = new JsonObject();
        body.addProperty("access_token", access);
        body.addProperty("token_type", "Bearer");
        body.addProperty("expires_in", accessTokenLifetime.getSeconds());
        body.addProperty("refresh_token", refresh);
        body.addProperty("scope", "read");
        return body;
    }

    private String newToken() {
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        CountDownLatch hold = held.get(exchange.getRequestURI().getPath());
        try {
            if (hold != null) hold.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            reply = new Reply(500, Reply.code(ResultCode.Error));
        }
        byte[] body = reply.bytes != null ? reply.bytes : reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.bytes != null ? reply.contentType : "application/json; charset=utf-8");
        for (String[] header : reply.headers) exchange.getResponseHeaders().add(header[0], header[1]);
        exchange.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply dispatch(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        boolean pathKnown = false;
        for (Object[] route : routes) {
            String[] pattern = (String[]) route[1];
            Map<String, String> params = match(pattern, parts);
            if (params == null) continue;
            pathKnown = true;
            if (!route[0].equals(exchange.getRequestMethod())) continue;
            Call call = new Call(exchange, params);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) {
                call.account = accountOf(URLDecoder.decode(auth.substring(7), "UTF-8"));
                // An unknown or expired access token is refused with 403: the app then refreshes it.
                if (call.account == null) {
                    JsonObject detail = new JsonObject();
                    detail.addProperty("detail", "Authentication credentials were not valid.");
                    return new Reply(403, detail);
                }
            }
            return ((Route) route[2]).answer(call);
        }
        return new Reply(pathKnown ? 405 : 404, Reply.code(ResultCode.NotFound));
    }

    private static Map<String, String> match(String[] pattern, String[] parts) {
        if (pattern.length != parts.length) return null;
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].startsWith("{")) {
                params.put(pattern[i].substring(1, pattern[i].length() - 1), parts[i]);
            } else if (!pattern[i].equals(parts[i])) {
                return null;
            }
        }
        return params;
    }

    /** One request: its query and form fields, path parameters and the account of its token. */
    public static final class Call {
        private final Map<String, String> query;
        private final Map<String, String> form;
        private final Map<String, String> pathParams;
        private final HttpExchange exchange;
        /** The request body as sent (a multipart upload is read from it). */
        public final byte[] body;
        /** The account of a valid Bearer token, null without one. */
        public JsonObject account;

        Call(HttpExchange exchange, Map<String, String> pathParams) throws IOException {
            this.exchange = exchange;
            this.pathParams = pathParams;
            this.query = parse(exchange.getRequestURI().getRawQuery());
            this.body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            this.form = type != null && type.startsWith("multipart/") ? new LinkedHashMap<>() : parse(new String(body, StandardCharsets.UTF_8));
        }

        public String query(String name) { return query.get(name); }
        public String form(String name) { return form.get(name); }
        public String path(String name) { return pathParams.get(name); }
        public String header(String name) { return exchange.getRequestHeaders().getFirst(name); }

        public int queryInt(String name, int fallback) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }

        private static Map<String, String> parse(String text) throws IOException {
            Map<String, String> values = new LinkedHashMap<>();
            if (text == null || text.isEmpty()) return values;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                values.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            return values;
        }
    }

    /** An HTTP status and a JSON body. */
    public static final class Reply {
        final int status;
        final JsonElement body;
        final List<String[]> headers = new ArrayList<>();
        byte[] bytes;
        String contentType;

        public Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }

        /** 200 with {"code": code, "data": data}, the envelope BaseResponse reads. */
        public static Reply of(ResultCode code, JsonElement data) {
            JsonObject body = code(code);
            body.add("data", data == null ? JsonNull.INSTANCE : data);
            return new Reply(200, body);
        }

        public static Reply ok(JsonElement data) {
            return of(ResultCode.OK, data);
        }

        /** 200 with a file's bytes (media, images) in place of JSON. */
        public static Reply file(byte[] bytes, String contentType) {
            Reply reply = new Reply(200, null);
            reply.bytes = bytes;
            reply.contentType = contentType;
            return reply;
        }

        /** Adds a response header (Set-Cookie, ...). */
        public Reply header(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }

        static JsonObject code(ResultCode code) {
            JsonObject body = new JsonObject();
            body.addProperty("code", code.getResponseCode());
            return body;
        }

        static Reply oauthError(int status, String error) {
            JsonObject body = new JsonObject();
            body.addProperty("error", error);
            return new Reply(status, body);
        }
    }

    /** Items of page p (from 1) of n items each. */
    public static JsonArray page(List<JsonObject> items, int p, int n) {
        JsonArray page = new JsonArray();
        for (int i = (p - 1) * n; i < Math.min(items.size(), p * n); i++) page.add(items.get(i));
        return page;
    }
}
