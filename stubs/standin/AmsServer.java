// Stand-in for the SDK's account and payment server ("AMS"), which is not available here.
// A small in-memory HTTP server on loopback that keeps accounts, tokens and orders and answers
// the SDK's form POSTs with JSON built from what it was sent.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class AmsServer {
    private static final String ROOT = "/ams";
    private static final String[] AD_KEYS = {"chuanshanjia", "admob", "facebook", "unity"};
    private static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static final class Account {
        long uid;
        String name;
        String password;
        String email = "";
        String googleUid;
        String facebookUid;
        String token;
    }

    private static final class Order {
        String outTradeNo;
        Map<String, String> fields;
        boolean paid;
        String andToken;
    }

    private final Properties settings;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> byName = new HashMap<>();
    private final Map<Long, Account> byUid = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private long nextUid = 100001;
    private long nextGuest = 10001;
    private long nextOrder = 1;
    private volatile HttpServer server;

    public AmsServer() {
        this(loadSettings());
    }

    public AmsServer(Properties settings) {
        this.settings = settings;
    }

    private static Properties loadSettings() {
        Properties p = new Properties();
        try (InputStream in = AmsServer.class.getResourceAsStream("/ams-server.properties")) {
            if (in == null) {
                throw new IllegalStateException("ams-server.properties not found on the class path");
            }
            p.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return p;
    }

    public String start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::exchange);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
    }

    // Not synchronized: HttpServer.stop waits for the dispatcher thread, which may be waiting for the lock.
    public void stop() {
        HttpServer s = server;
        server = null;
        if (s != null) {
            s.stop(0);
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        Map<String, Object> answer;
        String path = ex.getRequestURI().getPath();
        try {
            String name = path.startsWith(ROOT + "/") ? path.substring(ROOT.length()) : path;
            if (!path.startsWith(ROOT + "/") || !isKnown(name)) {
                status = 404;
                answer = reply("404", "No such service: " + path);
                StandIns.log("ams", path + " -> 404");
            } else if (!"POST".equals(ex.getRequestMethod())) {
                status = 405;
                answer = reply("405", "Only POST is served");
                StandIns.log("ams", name + " " + ex.getRequestMethod() + " -> 405");
            } else {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                answer = handle(name, parseForm(body));
            }
        } catch (RuntimeException e) {
            status = 500;
            answer = reply("500", "Server error: " + e);
            StandIns.log("ams", path + " -> 500 " + e);
        }
        byte[] out = new JSONObject(answer).toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static boolean isKnown(String name) {
        switch (name) {
            case "/initsdk": case "/logout": case "/guest": case "/login": case "/autologin":
            case "/register": case "/findpwd": case "/facebook": case "/google":
            case "/preorder": case "/paycheck":
                return true;
            default:
                return false;
        }
    }

    private synchronized Map<String, Object> handle(String name, Map<String, String> f) {
        switch (name) {
            case "/initsdk": return init();
            case "/logout": return logout(f.get("uid"));
            case "/guest": return guest();
            case "/login": return login(f.get("user_name"), f.get("password"));
            case "/autologin": return autologin(f.get("user_name"), f.get("password"), f.get("token"));
            case "/register": return register(f.get("user_name"), f.get("password"), f.get("email"));
            case "/findpwd": return findPassword(f.get("username"), f.get("language"), f.get("email"));
            case "/facebook": return external("/facebook", f.get("facebook_uid"));
            case "/google": return external("/google", f.get("google_uid"));
            case "/preorder": return preorder(f);
            default: return payCheck(f.get("out_trade_no"), f.get("andToken"), f.get("productId"));
        }
    }

    private Map<String, Object> init() {
        Map<String, Object> a = reply("0", "SDK initialised");
        StringBuilder sent = new StringBuilder();
        for (String key : AD_KEYS) {
            String weight = settings.getProperty("ads." + key);
            if (weight != null) {
                a.put(key, weight.trim());
                sent.append(' ').append(key).append('=').append(weight.trim());
            }
        }
        StandIns.log("ams", "/initsdk" + sent + " -> 0");
        return a;
    }

    private Map<String, Object> logout(String uid) {
        Account acc = accountByUid(uid);
        StandIns.log("ams", "/logout " + uid + " -> " + (acc != null ? "0" : "3601"));
        return acc != null ? reply("0", "Logged out") : reply("3601", "Unknown user id");
    }

    private Map<String, Object> guest() {
        String name;
        do {
            name = "guest" + nextGuest++;
        } while (byName.containsKey(name));
        Account acc = create(name, randomPassword());
        StandIns.log("ams", "/guest " + name + " -> 3100");
        return session("3100", "Guest account created", acc);
    }

    private Map<String, Object> register(String name, String password, String email) {
        if (isEmpty(name) || isEmpty(password)) {
            StandIns.log("ams", "/register " + name + " -> 3102");
            return reply("3102", "User name and password are required");
        }
        if (byName.containsKey(name)) {
            StandIns.log("ams", "/register " + name + " -> 3101");
            return reply("3101", "Account name is already taken");
        }
        Account acc = create(name, password);
        acc.email = email == null ? "" : email.trim();
        StandIns.log("ams", "/register " + name + " -> 3100");
        return session("3100", "Account registered", acc);
    }

    private Map<String, Object> login(String name, String password) {
        Account acc = name == null ? null : byName.get(name);
        String code = acc == null ? "3001" : !acc.password.equals(password) ? "3002" : "3000";
        StandIns.log("ams", "/login " + name + " -> " + code);
        if (acc == null) {
            return reply(code, "Account does not exist");
        }
        if (!code.equals("3000")) {
            return reply(code, "Wrong password");
        }
        return session(code, "Logged in", acc);
    }

    private Map<String, Object> autologin(String name, String password, String token) {
        Account acc = name == null ? null : byName.get(name);
        boolean ok = acc != null && acc.password.equals(password)
                && !isEmpty(token) && token.equals(acc.token);
        StandIns.log("ams", "/autologin " + name + " -> " + (ok ? "3000" : "3003"));
        return ok ? session("3000", "Logged in", acc) : reply("3003", "Login expired, please log in again");
    }

    private Map<String, Object> findPassword(String name, String language, String email) {
        Account acc = name == null ? null : byName.get(name);
        boolean ok = acc != null && !acc.email.isEmpty() && email != null
                && acc.email.equalsIgnoreCase(email.trim());
        StandIns.log("ams", "/findpwd " + name + " language=" + language + " -> " + (ok ? "0" : "3201"));
        return ok ? reply("0", "A password reset mail was sent to " + acc.email)
                : reply("3201", "User name and email do not match an account");
    }

    private Map<String, Object> external(String path, String id) {
        boolean google = path.equals("/google");
        if (isEmpty(id)) {
            StandIns.log("ams", path + " (empty id) -> 3301");
            return reply("3301", "Missing " + (google ? "Google" : "Facebook") + " user id");
        }
        Account acc = null;
        for (Account a : byUid.values()) {
            if (id.equals(google ? a.googleUid : a.facebookUid)) {
                acc = a;
                break;
            }
        }
        boolean made = acc == null;
        if (made) {
            String prefix = google ? "g" : "f";
            String name = prefix + id.replaceAll("[^a-zA-Z0-9]", "");
            if (name.length() > 11) {
                name = name.substring(0, 11);
            }
            while (name.length() < 6) {
                name += "0";
            }
            for (long n = nextUid; byName.containsKey(name); n++) {
                name = prefix + n;
            }
            acc = create(name, randomPassword());
            if (google) {
                acc.googleUid = id;
            } else {
                acc.facebookUid = id;
            }
        }
        StandIns.log("ams", path + " " + id + " (" + acc.name + (made ? ", new" : "") + ") -> 3300");
        return session("3300", made ? "Account created and logged in" : "Logged in", acc);
    }

    private Map<String, Object> preorder(Map<String, String> f) {
        Account acc = accountByUid(f.get("uid"));
        if (acc == null) {
            StandIns.log("ams", "/preorder uid " + f.get("uid") + " -> 3401");
            return reply("3401", "Not logged in or unknown user id");
        }
        Order order = new Order();
        order.outTradeNo = "AMS" + nextOrder++;
        order.fields = new LinkedHashMap<>(f);
        String goods = f.getOrDefault("goods_name", "");
        try {
            order.fields.put("goods_name", URLDecoder.decode(goods, StandardCharsets.UTF_8)); // sent encoded twice
        } catch (IllegalArgumentException e) {
            order.fields.put("goods_name", goods);
        }
        orders.put(order.outTradeNo, order);
        StandIns.log("ams", "/preorder uid " + acc.uid + " pid " + f.get("pid") + " fee " + f.get("total_fee")
                + " -> 0 " + order.outTradeNo);
        Map<String, Object> a = reply("0", "Order created");
        a.put("out_trade_no", order.outTradeNo);
        return a;
    }

    private Map<String, Object> payCheck(String outTradeNo, String andToken, String productId) {
        Order order = outTradeNo == null ? null : orders.get(outTradeNo);
        if (order == null || isEmpty(andToken)) {
            StandIns.log("ams", "/paycheck " + outTradeNo + " -> 3501");
            Map<String, Object> a = reply("3501", order == null ? "Unknown order" : "Missing purchase token");
            a.put("out_trade_no", "");
            return a;
        }
        boolean again = order.paid;
        order.paid = true;
        order.andToken = andToken;
        StandIns.log("ams", "/paycheck " + outTradeNo + " product " + productId + " -> 0" + (again ? " (again)" : ""));
        Map<String, Object> a = reply("0", again ? "Order already paid" : "Payment verified");
        a.put("out_trade_no", order.outTradeNo);
        return a;
    }

    private Account create(String name, String password) {
        Account acc = new Account();
        acc.uid = nextUid++;
        acc.name = name;
        acc.password = password;
        byName.put(name, acc);
        byUid.put(acc.uid, acc);
        return acc;
    }

    private Account accountByUid(String uid) {
        try {
            return uid == null ? null : byUid.get(Long.parseLong(uid.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Issues a new token (the older one stops holding) and builds the login answer. */
    private Map<String, Object> session(String code, String desc, Account acc) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        acc.token = hex.toString();
        Map<String, Object> a = reply(code, desc);
        a.put("uid", acc.uid);
        a.put("token", acc.token);
        a.put("ext_info", acc.name + "#" + acc.password);
        return a;
    }

    private String randomPassword() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(ALNUM.charAt(random.nextInt(ALNUM.length())));
        }
        return sb.toString();
    }

    private static Map<String, Object> reply(String code, String desc) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("err_code", code);
        a.put("err_desc", desc);
        return a;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            f.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return f;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
