package standin;

// Stands in for the Welvaren account backend (the oauth2/* account endpoints under LoginManager.SERVER) and the
// statistics, event-log and other servers that the Welvaren SDK reports to. A plain in-memory server for runs
// and tests on 127.0.0.2: account replies are computed from the request and the accounts that earlier requests
// left (a user JSON, or {"error_code":N,"msg":...}); SMS codes and image codes are printed to stdout instead of
// being sent or drawn (the image is a plain placeholder); an uplink registration SMS reaches it through
// receiveSms, as a carrier hands it on; any other GET or POST gets a plain ok ("1" for the event log,
// {"code":1} elsewhere). Statistics, event, error and push logs are checked against their signature and kept in
// REPORTS; push-api hands out push device ids, and api.example's error check answers the error-upload switch.
// It also stands in for the recharge, exit-dialog and update services (payExitUpdate): orders are never paid.

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import io.sigpipe.jbsdiff.Diff;
import io.sigpipe.jbsdiff.InvalidHeaderException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.compress.compressors.CompressorException;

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
        FendatroBackend.serve("127.0.0.2", port, backend::handle, "welvaren-backend");
        return backend;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = FendatroBackend.params(ex);
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            // "//service/..." as a request target would read "service" as a host, so the path is taken from the text.
            String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/+", "/");
            String text;
            byte[] file = null;
            if (host.startsWith("eventlog.")) {
                text = statistics("eventlog", path, p);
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
            } else if (host.matches("(sdkdcs|dpdcs|api|push|push-api)\\..*")) {
                text = statistics(host.substring(0, host.indexOf('.')), path, p);
            } else if (host.startsWith("sdk.welvaren.") && (file = payExitUpdate(path, p)) != null) {
                text = null;
            } else {
                text = "{\"code\":1}";
            }
            byte[] out = text != null ? text.getBytes(StandardCharsets.UTF_8) : file;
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
        return md5Hex(s.getBytes(StandardCharsets.UTF_8));
    }

    // The recharge centre, exit dialog and self-update part: pay types and notices, orders that stay unpaid (the web
    // order page, the native pay orders, SMS billing orders, manual remittances and their records), the platform-coin
    // balance and coupons of an account, the exit dialog's banners, and the releases a test publishes for update.

    private static final class Order {
        String id, suid, payType, money, payer, contact, bank, time;
    }

    private static final class Release {
        String versionName, updateDesc;
        boolean forceUpdate;
        byte[] apk;
    }

    private static final String SERVER = "http://sdk.welvaren.example";
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, List<Release>> releases = new HashMap<>(); // packageHd -> releases, oldest first
    private int nextOrder = 1;

    /** Publishes a version of the game under the package code (packageHd); the newest one is offered to update. */
    public synchronized void publish(String packageHd, String versionName, boolean forceUpdate, String updateDesc, byte[] apk) {
        Release r = new Release();
        r.versionName = versionName;
        r.forceUpdate = forceUpdate;
        r.updateDesc = updateDesc;
        r.apk = apk;
        releases.computeIfAbsent(packageHd, k -> new ArrayList<>()).add(r);
    }

    /** The reply to a pay, exit-dialog or update request, or null when the path is not one of them. */
    private synchronized byte[] payExitUpdate(String path, Map<String, String> p) throws IOException {
        Account a = null;
        for (Account x : accounts.values()) {
            if (x.token != null && x.token.equals(p.get("oauth_token"))) a = x;
        }
        String text;
        if (path.startsWith("/service/version/")) {
            return update(path, p);
        } else if (path.startsWith("/plugin/banner/")) {
            return banner(path.endsWith("1.png") ? 0xff3a7bd5 : 0xffe67e22);
        } else if (path.equals("/plugin/service/logout_info")) {
            if (a == null) return error(109, "请先登录").toString().getBytes(StandardCharsets.UTF_8);
            JsonObject o = new JsonObject();
            o.addProperty("btnText", "进入论坛");
            o.addProperty("btnUrl", "http://bbs.welvaren.example/");
            JsonArray imgs = new JsonArray();
            for (int i = 1; i <= 2; i++) {
                JsonObject img = new JsonObject();
                img.addProperty("imgUrl", SERVER + "/plugin/banner/" + i + ".png");
                img.addProperty("gotoUrl", "http://bbs.welvaren.example/news/" + i);
                imgs.add(img);
            }
            o.add("imgList", imgs);
            text = o.toString();
        } else if (!path.startsWith("/service/pay/") && !path.startsWith("/service/user/")) {
            return null;
        } else if (a == null) {
            text = error(109, "请先登录").toString();
        } else if (path.equals("/service/pay/type")) {
            text = "[" + payType("29", "支付宝", "10|50|100", "") + "," + payType("52", "支付宝安全支付", "10|50|100", "")
                    + "," + payType("28", "移动充值卡", "10|20|30|50|100", "") + "," + payType("30", "联通充值卡", "20|30|50|100", "")
                    + "," + payType("41", "电信充值卡", "10|20|30|50|100", "") + "," + payType("81", "银行卡", "10|50|100", "")
                    + "," + payType("87", "微信支付", "10|50|100", "") + "," + payType("34", "移动短信充值", "10|20|30", "")
                    + "," + payType("33", "联通短信充值", "10|20|30", "") + "," + payType("32", "电信短信充值", "10|20|30", "")
                    + "," + payType("96", "手游币兑换", "10|50|100", "") + "," + payType("104", "人工充值", "500|1000|2000",
                    "[{\"tag\":\"jianshe\",\"name\":\"建设银行\",\"card\":\"6217 0000 0000 0000 001\","
                            + "\"icon\":\"CCB\",\"address\":\"示例支行\"}]")
                    + ",{\"pay_type\":\"111\",\"name\":\"代金券\",\"display\":\"0\",\"open_type\":0,\"allow_money\":\"0\"}]";
        } else if (path.equals("/service/pay/query_notice/")) {
            text = "[{\"pay_type\":\"29\",\"title\":\"充值公告\",\"msg\":\"本服所有订单均不会到账\",\"url\":\"\"}]";
        } else if (path.equals("/service/user/money")) {
            text = "0"; // no platform coins: nothing credits an account here
        } else if (path.equals("/service/user/coupon")) {
            text = "{\"error_code\":2001,\"msg\":\"\"}"; // no coupons are issued here
        } else if (path.equals("/service/pay/query_order/")) {
            JsonArray list = new JsonArray();
            for (Order o : orders) {
                if (o.suid.equals(a.suid) && "104".equals(o.payType)) {
                    JsonObject r = new JsonObject();
                    r.addProperty("pay_money", o.money);
                    r.addProperty("order_id", o.id);
                    r.addProperty("pay_bank", o.bank);
                    r.addProperty("pay_status", 0);
                    r.addProperty("update_msg", "等待审核");
                    r.addProperty("pay_time", o.time);
                    list.add(r);
                }
            }
            text = list.toString();
        } else if (path.equals("/service/pay/order") || path.equals("/service/pay/order/")) {
            text = order(a, p);
        } else {
            return null;
        }
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static String payType(String type, String name, String allowMoney, String ext) {
        JsonObject o = new JsonObject();
        o.addProperty("pay_type", type);
        o.addProperty("name", name);
        o.addProperty("display", "1");
        o.addProperty("open_type", 0);
        o.addProperty("allow_money", allowMoney);
        o.addProperty("pay_phone", "400-555-0100");
        o.addProperty("ext", ext);
        return o.toString();
    }

    /** A new order, never paid: the web page, the pay SDK's order text, the SMS to send, or the remittance's receipt. */
    private String order(Account a, Map<String, String> p) throws IOException {
        String type = FendatroBackend.nz(p.get("pay_type"));
        String money = FendatroBackend.nz(p.get("pay_money"));
        int m;
        try {
            m = Integer.parseInt(money);
        } catch (NumberFormatException e) {
            m = 0;
        }
        if (m < 1 || m > 9999) {
            return "<html><body><b><span></span><h3>充值金额须为1-9999元</h3></b></body></html>";
        }
        Order o = new Order();
        o.id = "W" + (100000 + nextOrder++);
        o.suid = a.suid;
        o.payType = type;
        o.money = money;
        switch (type) {
            case "104":
                o.payer = FendatroBackend.nz(p.get("payer"));
                o.contact = FendatroBackend.nz(p.get("contact"));
                o.bank = FendatroBackend.nz(p.get("pay_bank"));
                o.time = FendatroBackend.nz(p.get("pay_time"));
                if (o.payer.isEmpty() || o.contact.isEmpty()) return error(110, "请填写汇款人和联系方式").toString();
                orders.add(o);
                return error(0, "汇款信息已提交").toString();
            case "32":
            case "33":
            case "34":
                orders.add(o);
                JsonObject sms = new JsonObject();
                sms.addProperty("phone_num", "10660000");
                sms.addProperty("phone_msg", "WV" + o.id);
                sms.addProperty("order_id", o.id);
                return sms.toString();
            case "52":
            case "87":
                orders.add(o);
                return "partner=\"welvaren\"&out_trade_no=\"" + o.id + "\"&subject=\"" + money + "元充值\"&total_fee=\"" + money
                        + "\"&sign_type=\"RSA\"&sign=\"\"";
            case "81":
            case "86":
                orders.add(o);
                return o.id;
            default:
                orders.add(o);
                String show = SERVER + "/service/pay/order/show?native=1&result=2&action=0&orderId=" + o.id + "&tip="
                        + URLEncoder.encode("订单尚未支付", "UTF-8");
                return "<html><head><meta charset=\"utf-8\"><title>订单" + o.id + "</title></head><body><h3>订单号：" + o.id
                        + "</h3><p>金额：" + money + "元</p><a href=\"" + show + "\">我已完成支付</a> <a href=\"welvaren://close\">返回</a>"
                        + " <a href=\"welvaren://close_pay\">关闭充值</a></body></html>";
        }
    }

    /** The newest release for the package code: the whole APK, or a patch from the installed one when it is known. */
    private byte[] update(String path, Map<String, String> p) throws IOException {
        String hd = FendatroBackend.nz(p.get("packageHd"));
        List<Release> list = releases.get(hd);
        if (list == null || list.isEmpty()) {
            return error(404, "没有该游戏包").toString().getBytes(StandardCharsets.UTF_8);
        }
        Release newest = list.get(list.size() - 1);
        if (path.startsWith("/service/version/apk/")) {
            return newest.apk;
        }
        Release installed = null;
        for (Release r : list) {
            if (md5Hex(r.apk).equals(p.get("packageMd5"))) installed = r;
        }
        if (path.startsWith("/service/version/patch/")) {
            if (installed == null) return null;
            ByteArrayOutputStream patch = new ByteArrayOutputStream();
            try {
                Diff.diff(installed.apk, newest.apk, patch);
            } catch (CompressorException | InvalidHeaderException e) {
                throw new IOException(e);
            }
            return patch.toByteArray();
        }
        boolean hasPatch = installed != null && installed != newest;
        JsonObject o = new JsonObject();
        o.addProperty("versionCode", newest.versionName);
        o.addProperty("updateDesc", newest.updateDesc);
        o.addProperty("downloadUrl", hasPatch ? SERVER + "/service/version/patch/" + newest.versionName + "?packageHd=" + hd
                + "&packageMd5=" + p.get("packageMd5") : SERVER + "/service/version/apk/" + newest.versionName + "?packageHd=" + hd);
        o.addProperty("forceUpdate", newest.forceUpdate ? "1" : "0");
        o.addProperty("hasPatch", hasPatch ? "1" : "0");
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A banner of the exit dialog: one solid colour. */
    private static byte[] banner(int argb) throws IOException {
        BufferedImage img = new BufferedImage(320, 120, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, argb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String md5Hex(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
