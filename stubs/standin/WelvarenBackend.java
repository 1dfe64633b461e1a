package standin;

// Stands in for the Welvaren account backend (the oauth2/* account endpoints under LoginManager.SERVER) and the
// statistics, event-log and other servers that the Welvaren SDK reports to. A plain in-memory server for runs
// and tests on 127.0.0.2: account replies are computed from the request and the accounts that earlier requests
// left (a user JSON, or {"error_code":N,"msg":...}); SMS codes and image codes are printed to stdout instead of
// being sent or drawn (the image is a plain placeholder); an uplink registration SMS reaches it through
// receiveSms, as a carrier hands it on; any other GET or POST gets a plain ok ("1" for the event log,
// {"code":1} elsewhere).

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class WelvarenBackend {

    private static final class Account {
        String suid, username, password, phone, autoStr, token;
        boolean temp;
        String boundTo;
    }

    /** An uplink-SMS registration: the code the phone must send, and the phone it came from. */
    private static final class PhoneLogin {
        String loginCode, phone;
    }

    /** The number that takes the uplink registration SMS. */
    public static final String SMS_NUMBER = "10690000";
    /** A channel whose guest login is turned off. */
    private static final String GUEST_OFF_CHANNEL = "9";

    private final SecureRandom rnd = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>(); // username -> account
    private final Map<String, String> codes = new HashMap<>(); // phone -> SMS code
    private int nextSuid = 200001;
    private final Map<String, String> sykeys = new HashMap<>(); // did -> guest key
    private final Map<String, Account> guests = new HashMap<>(); // sydid -> guest account
    private final Map<String, PhoneLogin> phoneLogins = new HashMap<>(); // check_code -> pending
    private final Map<String, Integer> failures = new HashMap<>(); // username -> wrong passwords
    private final Map<String, String> captchas = new HashMap<>(); // username -> image code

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
                text = "1";
            } else if (host.startsWith("sdk.welvaren.") && path.equals("/oauth2/captcha")) {
                synchronized (this) {
                    captcha(ex, FendatroBackend.nz(p.get("username")));
                }
                return;
            } else if (host.startsWith("sdk.welvaren.") && path.equals("/service/verify/temp_key")) {
                synchronized (this) {
                    text = account("temp_key", p).toString();
                }
            } else if (host.startsWith("sdk.welvaren.") && path.startsWith("/oauth2/")) {
                synchronized (this) {
                    text = account(path.substring("/oauth2/".length()), p).toString();
                }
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
                if (failures.getOrDefault(username, 0) >= 2 && !FendatroBackend.nz(p.get("captcha")).equals(captchas.remove(username))) {
                    JsonObject c = error(110, "请输入图片验证码");
                    c.addProperty("captcha_url", "http://sdk.welvaren.example/oauth2/captcha?username=" + username);
                    return c;
                }
                if (!a.password.equals(password)) {
                    failures.merge(username, 1, Integer::sum);
                    return error(102, "密码错误");
                }
                failures.remove(username);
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
                    cur.temp = false;
                    cur.username = username;
                    cur.password = password;
                    accounts.put(username, cur);
                    return user(cur);
                }
                if (a == null || !a.password.equals(password)) return error(102, "帐号或密码错误");
                if (cur.temp) cur.boundTo = a.username;
                return user(a);
            case "temp_key":
                String did = FendatroBackend.nz(p.get("did"));
                if (!sykeys.containsKey(did)) sykeys.put(did, hex(8));
                JsonObject key = new JsonObject();
                key.addProperty("sykey", sykeys.get(did));
                return key;
            case "temp_login":
                if (GUEST_OFF_CHANNEL.equals(p.get("channel_id"))) {
                    JsonObject off = new JsonObject();
                    off.addProperty("needLogin", 1);
                    return off;
                }
                String sydid = FendatroBackend.nz(p.get("sydid"));
                Account g = guests.get(sydid);
                if (g != null && (!g.temp || g.boundTo != null)) {
                    JsonObject bound = error(104, "游客帐号已绑定");
                    bound.addProperty("bind_account", g.temp ? g.boundTo : g.username);
                    return bound;
                }
                if (g == null) {
                    sydid = hex(8);
                    g = create("游客" + nextSuid, hex(8));
                    g.temp = true;
                    guests.put(sydid, g);
                }
                JsonObject guest = user(g);
                guest.addProperty("sykey", FendatroBackend.nz(sykeys.get(FendatroBackend.nz(p.get("did")))));
                guest.addProperty("sydid", sydid);
                return guest;
            case "phone_login_code/":
                PhoneLogin pl = new PhoneLogin();
                pl.loginCode = "ZC" + hex(3);
                String checkCode = hex(8);
                phoneLogins.put(checkCode, pl);
                JsonObject sms = new JsonObject();
                sms.addProperty("send_phone", SMS_NUMBER);
                sms.addProperty("login_code", pl.loginCode);
                sms.addProperty("check_code", checkCode);
                return sms;
            case "phone_login/":
                PhoneLogin pending = phoneLogins.get(FendatroBackend.nz(p.get("check_code")));
                if (pending == null) return error(102, "注册失败");
                if (pending.phone == null) return error(393, "未收到短信");
                phoneLogins.remove(p.get("check_code"));
                if (accounts.containsKey(pending.phone)) return error(301, "该手机号已注册");
                Account sa = create(pending.phone, hex(4));
                sa.phone = pending.phone;
                return user(sa);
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
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        o.addProperty("expires_in", "86400");
        o.addProperty("isTempAccount", a.temp ? "1" : "0");
        o.addProperty("bindPhone", a.phone);
        return o;
    }

    /** The carrier hands on an SMS that a phone sent to SMS_NUMBER: a registration code registers that phone. */
    public synchronized void receiveSms(String fromPhone, String text) {
        for (PhoneLogin pl : phoneLogins.values()) {
            if (pl.loginCode.equals(text)) pl.phone = fromPhone;
        }
    }

    /** A new image code for the username, printed to stdout; the image is a plain placeholder. */
    private void captcha(HttpExchange ex, String username) throws IOException {
        String code = String.valueOf(1000 + rnd.nextInt(9000));
        captchas.put(username, code);
        System.out.println("[captcha] for " + username + ": " + code);
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 30; y++) image.setRGB(x, y, 0xdddddd);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        OutputStream os = ex.getResponseBody();
        os.write(png.toByteArray());
        os.close();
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
}
