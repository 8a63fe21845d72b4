// Stand-in for the servers the code calls and that cannot be had here: one small HTTP server on
// 127.0.0.1 (a free port). Under /cdn/ it is the CDN, serving the files of a folder that the run
// fills; under /game/ the game's server (signatures checked, orders numbered, role reports kept);
// under /sdk/api/ the SDK's account and pay server (accounts registered and checked, tokens issued
// in the Authorization header and required where the SDK sends them, orders kept).
package standin;

import com.android.billingclient.api.BillingClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class StandInServer {

    public final File cdnDir;
    /** How many of the next CDN requests are answered 404. */
    public volatile int cdnFailures;
    /** Every path asked for, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The parameters of every request answered, by path (e.g. "game/api/role_login.php", "sdk/api/role"). */
    public final Map<String, List<JSONObject>> received = Collections.synchronizedMap(new HashMap<String, List<JSONObject>>());
    /** The pay mode's "official" answer: "0" Google Play, "1" web pay centre, "2" choice. */
    public volatile String official = "0";
    /** How many of the next Google receipt checks are refused, as when Play cannot confirm a purchase yet. */
    public volatile int receiptFailures;
    /** The message a login with a wrong password gets; the real server may prefix an alert mark ("100:" or "#{"). */
    public volatile String loginRefusal = "Wrong username or password";

    // account name -> {uid, password}; third-party accounts are named "fb:"/"google:"/"twitter:" + token
    private final Map<String, String[]> accounts = new HashMap<>();
    private final Map<String, String> names = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private int gameOrders;
    private final HttpServer http;

    public StandInServer(File cdnDir) throws IOException {
        this.cdnDir = cdnDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/cdn/", this::cdn);
        http.createContext("/game/", ex -> answer(ex, true));
        http.createContext("/sdk/", ex -> answer(ex, false));
        http.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + path;
    }

    public void stop() {
        http.stop(0);
    }

    public List<JSONObject> received(String path) {
        List<JSONObject> list = received.get(path);
        return list == null ? new ArrayList<JSONObject>() : list;
    }

    private void cdn(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/cdn/".length());
        requests.add("cdn/" + path);
        File file = new File(cdnDir, path);
        boolean inside = file.getCanonicalPath().startsWith(cdnDir.getCanonicalPath() + File.separator);
        if (cdnFailures > 0 || !inside || !file.isFile()) {
            if (cdnFailures > 0) cdnFailures--;
            send(ex, 404, new byte[0]);
            return;
        }
        send(ex, 200, Files.readAllBytes(file.toPath()));
    }

    private void answer(HttpExchange ex, boolean game) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        requests.add(path);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject out;
        try {
            JSONObject in;
            if (game) {
                in = form(body);
            } else if (ex.getRequestMethod().equals("GET")) {
                in = form(ex.getRequestURI().getRawQuery());
            } else {
                in = new JSONObject(body.isEmpty() ? "{}" : body);
            }
            synchronized (this) {
                out = game ? game(path.substring("game/".length()), in) : sdk(path.substring("sdk/api/".length()), in, ex);
                if (!received.containsKey(path)) received.put(path, Collections.synchronizedList(new ArrayList<JSONObject>()));
                received.get(path).add(in);
            }
        } catch (JSONException | IllegalArgumentException e) {
            send(ex, 400, new byte[0]);
            return;
        }
        send(ex, out == null ? 404 : 200, out == null ? new byte[0] : out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The game's server: "ret" "0" with "msg" on success, else "ret" "1" and the reason. */
    private JSONObject game(String path, JSONObject in) throws JSONException {
        switch (path) {
            case "api/zhangyu/login.php": {
                JSONObject info = decode(URLDecoder.decode(in.optString("login_info"), StandardCharsets.UTF_8));
                StringBuilder pre = new StringBuilder();
                for (Map.Entry<String, String> e : sorted(info).entrySet()) {
                    pre.append(pre.length() == 0 ? "" : "&").append(e.getKey()).append("=").append(e.getValue());
                }
                if (!md5(pre.toString()).equals(in.optString("sign"))) return ret("1", "sign error");
                String uname = names.get(info.optString("user_id"));
                if (uname == null) return ret("1", "unknown user");
                return ret("0", new JSONObject().put("uid", info.getString("user_id")).put("uname", uname)
                        .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("tokenid", UUID.randomUUID().toString()));
            }
            case "api/pay_ini.php": {
                String param = new String(Base64.getDecoder().decode(in.optString("pay_param")), StandardCharsets.UTF_8);
                if (!md5(param).equals(in.optString("sign"))) return ret("1", "sign error");
                in.put("pay_param", param);
                return ret("0", new JSONObject().put("pay_mode", "1").put("order_num", "GO" + (++gameOrders)).put("exchange", "1"));
            }
            case "api/role_login.php": {
                JSONObject role = decode(URLDecoder.decode(in.optString("role_login"), StandardCharsets.UTF_8));
                String pre = "channel_code=" + role.opt("channel_code") + "&game_code=" + role.opt("game_code")
                        + "&level=" + role.opt("level") + "&role_id=" + role.opt("role_id") + "&role_name=" + role.opt("role_name")
                        + "&server_id=" + role.opt("server_id") + "&type=" + role.opt("type") + "&uname=" + role.opt("uname");
                if (!md5(pre).equals(in.optString("sign"))) return ret("1", "sign error");
                in.put("role_login", role);
                return ret("0", "ok");
            }
            case "api/role_login_feedback.php": {
                JSONObject feedback = decode(URLDecoder.decode(in.optString("feedback"), StandardCharsets.UTF_8));
                String pre = "game_code=" + feedback.opt("game_code") + "&server_id=" + feedback.opt("server_id")
                        + "&status=" + feedback.opt("status") + "&uname=" + feedback.opt("uname");
                if (!md5(pre).equals(in.optString("sign"))) return ret("1", "sign error");
                in.put("feedback", feedback);
                return ret("0", "ok");
            }
        }
        return null;
    }

    /** The SDK's server: "code" 0 on success, else a code and "msg". */
    private JSONObject sdk(String path, JSONObject in, HttpExchange ex) throws JSONException {
        String uid = sessions.get(ex.getRequestHeaders().getFirst("Authorization"));
        switch (path) {
            case "register": {
                String name = in.optString("username");
                if (name.isEmpty() || in.optString("password").isEmpty()) return code(1, "Username and password are required");
                if (!in.optString("password").equals(in.optString("passwordConfirmation"))) return code(1, "Passwords differ");
                if (accounts.containsKey(name)) return code(1, "Username already exists");
                newAccount(name, in.optString("password"));
                return code(0, "ok");
            }
            case "login": {
                String[] account = accounts.get(in.optString("username"));
                if (account == null || !account[1].equals(in.optString("password"))) return code(1, loginRefusal);
                return login(ex, account[0]);
            }
            case "fblogin":
            case "googlelogin":
            case "twitterlogin": {
                String kind = path.substring(0, path.length() - "login".length());
                String token = in.optString(kind + "Token");
                if (token.isEmpty()) return code(1, "Sign-in token missing");
                String name = kind + ":" + token;
                if (!accounts.containsKey(name)) {
                    newAccount(name, "");
                    names.put(accounts.get(name)[0], in.optString(kind + "Name", name));
                }
                return login(ex, accounts.get(name)[0]);
            }
            case "device":
                return code(0, "ok");
        }
        if (uid == null) return code(401, "Please log in");
        switch (path) {
            case "bindfb":
            case "bindgoogle":
            case "bindtwitter": {
                String kind = path.substring("bind".length());
                String token = in.optString(kind + "Token");
                if (token.isEmpty()) return code(1, "Sign-in token missing");
                accounts.put(kind + ":" + token, new String[]{uid, ""});
                return code(0, "ok");
            }
            case "idfa":
            case "role":
                return code(0, "ok");
            case "feedback":
                return code(0, "Feedback sent");
            case "mode":
                return code(0, "ok").put("official", official).put("mode", "google").put("discount", "0").put("points", 0);
            case "pay": {
                String id = String.valueOf(orders.size() + 1);
                orders.put(id, new JSONObject().put("uid", uid).put("productId", in.optString("productId"))
                        .put("amount", in.optInt("amount")).put("outOrderNo", in.optString("outOrderNo")).put("status", 1));
                ex.getResponseHeaders().set("Authorization", "order-" + id);
                return code(0, "ok").put("orderId", id);
            }
            case "googlepay": {
                String productId = in.optString("productId");
                if (receiptFailures > 0) {
                    receiptFailures--;
                    return code(1, "Receipt not confirmed yet");
                }
                if (!productId.equals(BillingClient.ownedSku(in.optString("productToken")))) return code(1, "Receipt not valid");
                for (JSONObject order : orders.values()) {
                    if (order.getString("uid").equals(uid) && order.getString("productId").equals(productId) && order.getInt("status") == 1) {
                        order.put("status", 2);
                        return code(0, "ok").put("productId", productId).put("amount", order.getInt("amount"));
                    }
                }
                return code(1, "No open order for this product");
            }
        }
        if (path.startsWith("order/")) {
            JSONObject order = orders.get(path.substring("order/".length()));
            if (order == null) return code(1, "No such order");
            return code(0, "ok").put("status", order.getInt("status")).put("amount", order.getInt("amount"));
        }
        return null;
    }

    private void newAccount(String name, String password) {
        String uid = String.valueOf(10000 + accounts.size());
        accounts.put(name, new String[]{uid, password});
        names.put(uid, name);
    }

    private JSONObject login(HttpExchange ex, String uid) throws JSONException {
        String token = UUID.randomUUID().toString();
        sessions.put(token, uid);
        ex.getResponseHeaders().set("Authorization", token);
        return code(0, "ok").put("uid", uid).put("username", names.get(uid));
    }

    private static JSONObject code(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static JSONObject ret(String ret, Object msg) throws JSONException {
        return new JSONObject().put("ret", ret).put("msg", msg);
    }

    private static JSONObject decode(String base64) throws JSONException {
        return new JSONObject(new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8));
    }

    private static JSONObject form(String text) throws JSONException {
        JSONObject form = new JSONObject();
        if (text == null || text.isEmpty()) return form;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static TreeMap<String, String> sorted(JSONObject json) throws JSONException {
        TreeMap<String, String> map = new TreeMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, json.getString(key));
        }
        return map;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
