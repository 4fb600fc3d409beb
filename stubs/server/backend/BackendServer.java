// Stand-in for the SDK's own backend (game sign-in server): plain in-memory HTTP server on 127.0.0.1, answers from what it is sent.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /** One received request. token = the "token" request header, or null. */
    public static class Recorded {
        public final String method, path, query, token, body;

        Recorded(String method, String path, String query, String token, String body) {
            this.method = method; this.path = path; this.query = query; this.token = token; this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query != null ? "?" + query : "") + " token=" + token + " body=" + body;
        }
    }

    /** Thrown by handlers to answer {"success":false,"code":code,"desc":desc}. */
    private static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    private static class Account {
        String id, token = "", loginType, createTime, thirdId = "", nick, email = "", pwd;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();

    public final JsonObject settings;
    public final List<Recorded> requests = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> logs = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer server;
    private final ExecutorService executor;
    private final int port;
    private final String gameId, ak;

    private final Map<String, Account> byKey = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, Account> replaced = new HashMap<>();
    private final Map<String, String> loginCodes = new HashMap<>(), bindCodes = new HashMap<>(),
            resetCodes = new HashMap<>(), lastCodes = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final Map<String, Account> orderOwners = new HashMap<>();
    private int nextAccountId = 10001;
    private int nextOrderId = 100001;

    private BackendServer(int port, String gameId, String ak) throws IOException {
        this.gameId = gameId;
        this.ak = ak == null ? "" : ak;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.port = server.getAddress().getPort();
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        settings = buildSettings();
    }

    public static BackendServer start(int port, String gameId, String ak) throws IOException {
        BackendServer s = new BackendServer(port, gameId, ak);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String base() {
        return "http://127.0.0.1:" + port;
    }

    public List<Recorded> requests(String path) {
        List<Recorded> out = new ArrayList<>();
        synchronized (requests) {
            for (Recorded r : requests) if (r.path.equals(path)) out.add(r);
        }
        return out;
    }

    public synchronized String lastCode(String email) {
        return email == null ? null : lastCodes.get(email.trim().toLowerCase(Locale.ROOT));
    }

    // ---------------------------------------------------------------- settings document

    private JsonObject buildSettings() {
        String base = base();
        JsonObject auth = new JsonObject();
        auth.addProperty("auth_type", "google,facebook");
        auth.addProperty("check_time", "30");
        auth.addProperty("base_ser_url", base);
        auth.addProperty("base_url_ip", base);
        auth.addProperty("auth_guest_uri", "/login/guest");
        auth.addProperty("auth_fb_uri", "/login/facebook");
        auth.addProperty("auth_gg_uri", "/login/google");
        auth.addProperty("auth_third_url", "/login/third");
        auth.addProperty("auth_third_type", "openid");
        auth.addProperty("auth_link", "/user/link");
        auth.addProperty("privacypolicy", base + "/page/privacy.html");
        auth.addProperty("licenseagreement", base + "/page/license.html");
        auth.add("account_center_banner", new JsonArray());

        JsonObject lk = new JsonObject();
        lk.addProperty("sls_enable", false);
        lk.addProperty("sls_base_uri", base + "/log/sls");
        lk.addProperty("log_base_uri", base + "/log/spot");
        lk.addProperty("ak", ak);
        lk.addProperty("app_release_channel", "google");
        JsonObject af = new JsonObject();
        af.addProperty("appsflyer_key_android", "af-" + gameId);
        JsonObject point = new JsonObject();
        point.add("lk", lk);
        point.add("af", af);

        JsonObject pay = new JsonObject();
        pay.addProperty("create_order_base", base);
        pay.addProperty("create_order_api", "/order/create");
        pay.addProperty("finish_order_base", base);
        pay.addProperty("finish_order_api", "/order/finish");

        JsonObject share = new JsonObject();
        share.addProperty("switch", true);
        share.addProperty("title", "");
        share.addProperty("content_url", "");
        share.addProperty("fb_page_link", "lkgame," + base + "/page/facebook.html");
        share.addProperty("ytb_page_link", base + "/page/youtube.html");
        share.addProperty("discord_page_link", base + "/page/discord.html");

        JsonObject sdk = new JsonObject();
        sdk.addProperty("app_id_android", "paypal-" + gameId);
        sdk.addProperty("key_android", "");

        JsonObject audience = new JsonObject();
        audience.addProperty("istest", true);
        audience.addProperty("needpreloading", true);
        audience.addProperty("testdeviceid", "");
        audience.addProperty("appid", "fb-" + gameId);
        JsonArray rv = new JsonArray();
        rv.add("fb-rv-" + gameId);
        audience.add("rewardvideo", rv);
        audience.add("interstitial", new JsonArray());
        audience.add("banner", new JsonArray());
        JsonObject iron = new JsonObject();
        iron.addProperty("needpreloading", true);
        iron.addProperty("appid", "is-" + gameId);
        iron.addProperty("rewardvideo", "DefaultRewardedVideo");
        iron.addProperty("interstitial", "DefaultInterstitial");
        iron.addProperty("banner", "DefaultBanner");
        JsonObject ad = new JsonObject();
        ad.addProperty("isautoload", true);
        JsonArray pr = new JsonArray();
        pr.add(1);
        pr.add(2);
        ad.add("pr", pr);
        ad.add("audience", audience);
        ad.add("ironsrc", iron);

        JsonObject update = new JsonObject();
        update.addProperty("apkVer", "0");
        update.addProperty("apkUrl", base + "/page/update.html");
        update.addProperty("cancelFlag", true);
        update.addProperty("updateMsg", "");

        JsonObject s = new JsonObject();
        s.add("auth_config", auth);
        s.add("point_config", point);
        s.addProperty("pay_type", "google,paypal,mycard");
        s.add("pay_config", pay);
        s.add("share_info", share);
        s.add("sdk_config", sdk);
        s.add("ad_config_android", ad);
        s.add("updateGame", update);
        s.addProperty("mode_debug", false);
        s.addProperty("ready_type", "");
        s.addProperty("sdk_version", "1.4.1");
        return s;
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String token = ex.getRequestHeaders().getFirst("token");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(new Recorded(method, path, query, token, body));
            synchronized (this) {
                int status = 200;
                String type = "application/json; charset=utf-8";
                String out;
                try {
                    Object r = route(path, query, token, body);
                    if (r instanceof String) {
                        out = (String) r;
                        type = "text/html; charset=utf-8";
                    } else if (r == null) {
                        status = 404;
                        out = GSON.toJson(fail("404", "not found"));
                    } else {
                        out = GSON.toJson((JsonElement) r);
                    }
                } catch (Fail f) {
                    out = GSON.toJson(fail(f.code, f.getMessage()));
                } catch (RuntimeException e) {
                    status = 500;
                    out = GSON.toJson(fail("500", String.valueOf(e)));
                }
                byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", type);
                ex.sendResponseHeaders(status, bytes.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(bytes);
                }
            }
        } finally {
            ex.close();
        }
    }

    /** Returns a JsonElement (JSON answer), a String (HTML page) or null (404). */
    private Object route(String path, String query, String token, String body) {
        Map<String, String> q = parseQuery(query);
        if (path.startsWith("/logstores/")) {
            logs.add(parseLenient(body));
            return successOnly();
        }
        if (path.startsWith("/floatad/") && path.endsWith(".json")) {
            String lang = path.substring("/floatad/".length(), path.length() - ".json".length());
            if (!lang.equals("en") && !lang.equals("zh")) return null;
            JsonObject o = new JsonObject();
            o.addProperty("lang", lang);
            o.addProperty("text", lang.equals("en") ? "Event" : "活动");
            o.addProperty("link", base() + "/page/event.html");
            return o;
        }
        if (path.startsWith("/page/") && path.endsWith(".html")) {
            String name = path.substring("/page/".length(), path.length() - ".html".length());
            if (!name.matches("[A-Za-z0-9_-]+")) return null;
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
                    + name + "</h1><p>Stand-in " + name + " page.</p></body></html>";
        }
        switch (path) {
            case "/config/game": {
                if (!gameId.equals(q.get("g"))) return null;
                JsonObject o = new JsonObject();
                o.addProperty("url", base() + "/config/settings?g=" + q.get("g"));
                return o;
            }
            case "/config/settings":
                if (!gameId.equals(q.get("g"))) return null;
                return settings.deepCopy();
            case "/log/sls":
                logs.add(parseLenient(body));
                return successOnly();
            case "/log/spot": {
                JsonObject b = signed(body);
                b.remove("sign");
                logs.add(b);
                return successOnly();
            }
            case "/login/guest": {
                JsonObject b = signed(body);
                String deviceId = str(b, "device_id");
                if (deviceId.isEmpty()) throw new Fail("2102", "Missing device id");
                return login("guest:" + deviceId, "Guest", "", "");
            }
            case "/login/facebook": {
                String sub = sub(str(signed(body), "access_token"));
                return login("fb:" + sub, "Facebook", sub, "");
            }
            case "/login/google": {
                String sub = sub(str(signed(body), "id_token"));
                return login("gg:" + sub, "Google", sub, "");
            }
            case "/login/third": {
                JsonObject b = signed(body);
                String account = str(b, "account");
                if (account.isEmpty()) throw new Fail("2101", "Invalid third-party token");
                return login("third:" + str(b, "type") + ":" + account, "ThirdAccount", account, "");
            }
            case "/login/auto_login": {
                signed(body);
                return userAnswer(checkToken(token), false);
            }
            case "/user/check_token": {
                signed(body);
                checkToken(token);
                return ok(null);
            }
            case "/login/email_login_code":
            case "/login/email_binding_code": {
                String email = email(signed(body), "email");
                issueCode(path.endsWith("login_code") ? loginCodes : bindCodes, email);
                JsonObject o = ok(null);
                o.addProperty("data", byKey.containsKey(email));
                return o;
            }
            case "/login/email_login":
                return emailLogin(signed(body));
            case "/user/rs/email_pwd_code": {
                String email = resetAddress(signed(body));
                if (!byKey.containsKey(email)) throw new Fail("2203", "Account does not exist");
                issueCode(resetCodes, email);
                return ok(null);
            }
            case "/user/rs/email_pwd": {
                JsonObject b = signed(body);
                String email = resetAddress(b);
                Account a = byKey.get(email);
                if (a == null) throw new Fail("2203", "Account does not exist");
                useCode(resetCodes, email, str(b, "code"));
                a.pwd = str(b, "pwd");
                return ok(null);
            }
            case "/user/link":
                return link(signed(body), token);
            case "/order/create":
                return createOrder(signed(body), token);
            case "/order/finish":
                return finishOrder(signed(body), token);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- accounts and tokens

    private JsonObject login(String key, String loginType, String thirdId, String email) {
        Account a = byKey.get(key);
        boolean created = a == null;
        if (created) {
            a = new Account();
            a.id = String.valueOf(nextAccountId++);
            a.createTime = LocalDateTime.now().format(TIME);
            a.thirdId = thirdId;
            a.email = email;
            a.nick = "Player" + a.id;
            byKey.put(key, a);
        }
        // The session's login type is the way the player signed in this time.
        a.loginType = loginType;
        newToken(a);
        return userAnswer(a, created);
    }

    private void newToken(Account a) {
        if (!a.token.isEmpty()) {
            byToken.remove(a.token);
            replaced.put(a.token, a);
        }
        StringBuilder t = new StringBuilder("t");
        for (int i = 0; i < 24; i++) t.append(Integer.toHexString(RANDOM.nextInt(16)));
        a.token = t.toString();
        byToken.put(a.token, a);
    }

    private Account checkToken(String token) {
        Account a = token == null ? null : byToken.get(token);
        if (a != null) return a;
        if (token != null && replaced.containsKey(token))
            throw new Fail("2310", "Your account has logged in on another device");
        throw new Fail("2301", "Invalid token, please log in again");
    }

    private JsonObject userAnswer(Account a, boolean isNew) {
        JsonObject u = new JsonObject();
        u.addProperty("id", a.id);
        u.addProperty("token", a.token);
        u.addProperty("login_type", a.loginType);
        u.addProperty("is_new_user", isNew);
        u.addProperty("create_time", a.createTime);
        u.addProperty("third_id", a.thirdId);
        u.addProperty("nick_name", a.nick);
        u.addProperty("email", a.email);
        JsonObject data = new JsonObject();
        data.add("user", u);
        return ok(data);
    }

    private static String sub(String providerToken) {
        if (providerToken == null || providerToken.isEmpty()) throw new Fail("2101", "Invalid third-party token");
        int dot = providerToken.indexOf('.');
        String sub = dot < 0 ? providerToken : providerToken.substring(0, dot);
        if (sub.isEmpty()) throw new Fail("2101", "Invalid third-party token");
        return sub;
    }

    // ---------------------------------------------------------------- email

    private static String email(JsonObject b, String key) {
        String e = str(b, key).trim().toLowerCase(Locale.ROOT);
        if (e.isEmpty()) throw new Fail("2204", "Missing email");
        return e;
    }

    private static String resetAddress(JsonObject b) {
        return email(b, str(b, "email").isEmpty() ? "phone" : "email");
    }

    private void issueCode(Map<String, String> codes, String email) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        codes.put(email, code);
        lastCodes.put(email, code);
        System.out.println("[backend] code for " + email + ": " + code);
    }

    private static void useCode(Map<String, String> codes, String email, String code) {
        if (code.isEmpty() || !code.equals(codes.get(email))) throw new Fail("2202", "Invalid verification code");
        codes.remove(email);
    }

    private JsonObject emailLogin(JsonObject b) {
        String email = email(b, "email");
        String pwd = str(b, "pwd"), code = str(b, "code");
        Account a = byKey.get(email);
        if (!code.isEmpty()) {
            useCode(loginCodes, email, code);
            JsonObject r = login(email, "Email", email, email);
            if (!pwd.isEmpty()) byKey.get(email).pwd = pwd;
            return r;
        }
        if (a == null || a.pwd == null || a.pwd.isEmpty() || !a.pwd.equals(pwd))
            throw new Fail("2201", "Incorrect email or password");
        a.loginType = "Email";
        newToken(a);
        return userAnswer(a, false);
    }

    // ---------------------------------------------------------------- linking

    private JsonObject link(JsonObject b, String token) {
        Account a = checkToken(token);
        String type = str(b, "type"), proof = str(b, "token");
        String key, thirdId, email = null;
        switch (type) {
            case "Facebook":
                thirdId = sub(proof);
                key = "fb:" + thirdId;
                break;
            case "Google":
                thirdId = sub(proof);
                key = "gg:" + thirdId;
                break;
            case "Email":
                email = email(b, "email");
                useCode(bindCodes, email, proof);
                key = thirdId = email;
                break;
            default:
                throw new Fail("2402", "Unsupported link type");
        }
        Account owner = byKey.get(key);
        if (owner != null && owner != a)
            throw new Fail("2401", "This account is already linked to another player");
        byKey.put(key, a);
        a.thirdId = thirdId;
        if (email != null) {
            a.email = email;
            if (!str(b, "pwd").isEmpty()) a.pwd = str(b, "pwd");
        }
        return userAnswer(a, false);
    }

    // ---------------------------------------------------------------- orders

    private JsonObject createOrder(JsonObject b, String token) {
        Account a = checkToken(token);
        if (str(b, "product_id").isEmpty()) throw new Fail("2501", "Missing product");
        String id = "LK" + nextOrderId++;
        JsonObject order = b.deepCopy();
        order.remove("sign");
        order.addProperty("order_id", id);
        order.addProperty("account", a.id);
        order.addProperty("paid", false);
        orders.put(id, order);
        orderOwners.put(id, a);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", id);
        data.addProperty("product_id", str(b, "product_id"));
        data.addProperty("pay_type", str(b, "pay_type"));
        data.addProperty("pay_url", base() + "/page/mycard.html?order_id=" + id);
        return ok(data);
    }

    private JsonObject finishOrder(JsonObject b, String token) {
        Account a = checkToken(token);
        String id = str(b, "order_id");
        JsonObject order = orders.get(id);
        if (order == null || orderOwners.get(id) != a) throw new Fail("2502", "Order not found");
        if (order.get("paid").getAsBoolean()) throw new Fail("2503", "Order already finished");
        String purchase = str(b, "purchase_token"), payment = str(b, "payment_id");
        if (purchase.isEmpty() && payment.isEmpty()) throw new Fail("2504", "Missing payment proof");
        order.addProperty("paid", true);
        String isTest = str(order, "is_test");
        String billType = !str(b, "bill_type").isEmpty() ? str(b, "bill_type")
                : !str(order, "bill_type").isEmpty() ? str(order, "bill_type") : "1";
        String iab = !str(b, "iab_order_id").isEmpty() ? str(b, "iab_order_id") : !payment.isEmpty() ? payment : purchase;
        JsonObject data = new JsonObject();
        data.addProperty("order_id", id);
        data.addProperty("product_id", str(order, "product_id"));
        data.addProperty("price", str(order, "price"));
        data.addProperty("currency", str(order, "currency"));
        data.addProperty("pay_type", !str(b, "pay_type").isEmpty() ? str(b, "pay_type") : str(order, "pay_type"));
        data.addProperty("bill_type", billType);
        data.addProperty("is_sandbox", isTest.equals("1") || isTest.equalsIgnoreCase("true") ? "1" : "0");
        data.addProperty("iab_order_id", iab);
        return ok(data);
    }

    // ---------------------------------------------------------------- signing and helpers

    /** Verifies the sign on the raw body text and returns the parsed body (sign still in it). */
    private JsonObject signed(String body) {
        String text0, sign;
        int i = body.lastIndexOf(",\"sign\":\"");
        if (i >= 0) {
            text0 = body.substring(0, i) + "}";
            sign = body.substring(i + 9);
        } else if (body.startsWith("{\"sign\":\"")) {
            text0 = "{}";
            sign = body.substring(9);
        } else {
            throw new Fail("1001", "Invalid signature");
        }
        int q = sign.indexOf('"');
        if (q < 0 || !sign.substring(q).trim().equals("\"}")) throw new Fail("1001", "Invalid signature");
        sign = sign.substring(0, q);
        if (!sign.equalsIgnoreCase(md5(text0 + ak))) throw new Fail("1001", "Invalid signature");
        try {
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail("1002", "Invalid request body");
        }
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject parseLenient(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // not JSON: kept as raw text below
        }
        JsonObject o = new JsonObject();
        o.addProperty("raw", body);
        return o;
    }

    /** String value of a primitive field, "" when missing, null or not a primitive. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> m = new HashMap<>();
        if (query == null) return m;
        for (String part : query.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("code", "0");
        o.addProperty("desc", "ok");
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject fail(String code, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("code", code);
        o.addProperty("desc", desc);
        return o;
    }

    private static JsonObject successOnly() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }
}
