package standin;

// Stands in for the Welvaren account backend (the oauth2/* account endpoints under LoginManager.SERVER) and the
// statistics, event-log and other servers that the Welvaren SDK reports to. A plain in-memory server for runs
// and tests on 127.0.0.2: account replies are computed from the request and the accounts that earlier requests
// left (a user JSON, or {"error_code":N,"msg":...}); SMS codes are printed to stdout instead of being sent;
// any other GET or POST gets a plain ok ("1" for the event log, {"code":1} elsewhere). Statistics, event, error and
// push logs are checked against their signature and kept in REPORTS; push-api hands out push device ids, and
// api.example's error check answers the error-upload switch.

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WelvarenBackend {

    private static final class Account {
        String suid, username, password, phone, autoStr, token;
    }

    private final SecureRandom rnd = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>(); // username -> account
    private final Map<String, String> codes = new HashMap<>(); // phone -> SMS code
    private int nextSuid = 200001;

    private WelvarenBackend() {
    }

    /** Binds 127.0.0.2:port and serves on daemon threads. */
    public static WelvarenBackend start(int port) {
        WelvarenBackend backend = new WelvarenBackend();
        try {
            FendatroBackend.serve(InetAddress.getByName("127.0.0.2"), port, backend::handle, "welvaren-backend");
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
        return backend;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = FendatroBackend.params(ex);
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            String text;
            if (host.startsWith("eventlog.")) {
                text = statistics("eventlog", path, p);
            } else if (host.startsWith("sdk.welvaren.") && path.startsWith("/oauth2/")) {
                synchronized (this) {
                    text = account(path.substring("/oauth2/".length()), p).toString();
                }
            } else if (host.matches("(sdkdcs|dpdcs|api|push|push-api)\\..*")) {
                text = statistics(host.substring(0, host.indexOf('.')), path, p);
            } else {
                text = "{\"code\":1}";
            }
            byte[] out = text.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } finally {
            ex.close();
        }
    }

    private JsonObject account(String action, Map<String, String> p) {
        String username = FendatroBackend.nz(p.get("username"));
        String password = FendatroBackend.nz(p.get("password"));
        String phone = FendatroBackend.nz(p.get("phone"));
        Account a = accounts.get(username);
        switch (action) {
            case "login":
                if (a == null) return error(101, "帐号不存在");
                if (!a.password.equals(password)) return error(102, "密码错误");
                return user(a);
            case "auto_login":
                if (a == null || !a.autoStr.equals(p.get("autoStr"))) return error(103, "登录已失效，请重新登录");
                return user(a);
            case "register":
                if (username.length() < 3 || username.length() > 20 || password.length() < 6 || password.length() > 20) {
                    return error(105, "用户名3-20个字符，密码6-20个字符");
                }
                if (a != null) return error(106, "该用户名已被注册");
                return user(create(username, password));
            case "phone_reg_code":
                if (phone.length() != 11) return error(107, "请输入正确的手机号");
                if (accounts.containsKey(phone)) return error(301, "该手机号已注册");
                String code = String.valueOf(100000 + rnd.nextInt(900000));
                codes.put(phone, code);
                System.out.println("[sms] to " + phone + ": 验证码 " + code);
                JsonObject ok = new JsonObject();
                ok.addProperty("error_code", 0);
                ok.addProperty("msg", "ok");
                return ok;
            case "phone_reg":
                if (!FendatroBackend.nz(p.get("code")).equals(codes.get(phone))) return error(108, "验证码错误");
                if (accounts.containsKey(phone)) return error(301, "该手机号已注册");
                codes.remove(phone);
                Account pa = create(phone, password);
                pa.phone = phone;
                return user(pa);
            case "bind":
                Account cur = null;
                for (Account x : accounts.values()) {
                    if (x.token.equals(p.get("oauth_token"))) cur = x;
                }
                if (cur == null) return error(109, "请先登录");
                if ("1".equals(p.get("reg"))) {
                    if (a != null) return error(106, "该用户名已被注册");
                    accounts.remove(cur.username);
                    cur.username = username;
                    cur.password = password;
                    accounts.put(username, cur);
                    return user(cur);
                }
                if (a == null || !a.password.equals(password)) return error(102, "帐号或密码错误");
                return user(a);
            default:
                return error(404, "未知请求");
        }
    }

    private Account create(String username, String password) {
        Account a = new Account();
        a.suid = String.valueOf(nextSuid++);
        a.username = username;
        a.password = password;
        a.phone = "";
        accounts.put(username, a);
        return a;
    }

    /** A new session: fresh access token and auto-login string. */
    private JsonObject user(Account a) {
        a.token = hex(16);
        a.autoStr = hex(16);
        JsonObject o = new JsonObject();
        o.addProperty("suid", a.suid);
        o.addProperty("username", a.username);
        o.addProperty("access_token", a.token);
        o.addProperty("autoStr", a.autoStr);
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("expires_in", "86400");
        o.addProperty("isTempAccount", "0");
        o.addProperty("bindPhone", a.phone);
        return o;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", rnd.nextInt(256)));
        return sb.toString();
    }

    /** What the statistics, error-log and push servers accepted, one line a request: "host name data". */
    public static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<String>());
    /** The remote switch of the error upload (api.example/plugin/error/check), off unless the operator turns it on. */
    public static volatile boolean errorUploadOn = false;
    private final Map<String, String> appuids = new HashMap<>(); // appid + uid -> push device id

    /**
     * The statistics (sdkdcs), error and phone-registration logs (dpdcs), the error-upload switch (api) and the push
     * servers (push-api: device ids; push: device info and receipt/click logs). A request whose flag is not the
     * signature of its data is refused.
     */
    private String statistics(String server, String path, Map<String, String> p) {
        String act = FendatroBackend.nz(p.get("act"));
        String data = FendatroBackend.nz(p.get("data"));
        String name = path;
        String key;
        String signed;
        switch (server) {
            case "api":
                REPORTS.add(server + " " + path + " " + p.get("did"));
                return errorUploadOn ? "1" : "0";
            case "push-api":
                key = "PLACEHOLDER_SIGN_KEY";
                signed = p.get("appid") + p.get("rectime");
                break;
            case "push":
                // The client URL-encodes data before the request encodes it again, and signs the encoded text.
                key = "store".equals(act) ? "YOUR_SIGN_KEY" : "YOUR_LOG_KEY";
                signed = data + p.get("store".equals(act) ? "rectime" : "time");
                data = decode(data);
                name = act;
                break;
            default:
                key = "YOUR_SIGN_KEY";
                signed = data + p.get("time");
        }
        if (!md5(signed + key).equals(p.get("flag"))) return "{\"code\":0,\"msg\":\"sign error\"}";
        if ("getDid".equals(act)) {
            synchronized (this) {
                String id = p.get("appid") + "/" + p.get("uid");
                if (!appuids.containsKey(id)) appuids.put(id, String.valueOf(900001 + appuids.size()));
                return "{\"result\":\"" + appuids.get(id) + "\"}";
            }
        }
        REPORTS.add(server + " " + name + " " + data);
        return "eventlog".equals(server) ? "1" : "{\"code\":1}";
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
