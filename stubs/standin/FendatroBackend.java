package standin;

// Stands in for the Fendatro game backend (account, login, notice, gift and order endpoints that the
// Fendatro SDK posts to). A plain in-memory server for runs and tests: it answers any host and path on
// 127.0.0.1, dispatches on the form or query field "do" (or "op" for the pay endpoints) and computes each
// reply from the request and the accounts, sessions, codes and orders that earlier requests left.
// Billing stays unpaid unless a test sets an order paid. SMS codes are printed to stdout instead of being sent.
// It keeps the reports it takes (heartbeats, installed apps, click events, error and crash logs), and game 1002
// asks its players for a real name (before pay, and in the heartbeat's anti-addiction notice; minors may neither
// play nor pay). It also serves the red-packet activity's logos (plain squares) and, once a test publishes one, a
// new game package.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public final class FendatroBackend {

    private static final String SDK_HOST = "http://sdk.fendatro.example";
    private static final String FACE_HOST = "http://face.fendatro.example";
    private static final String IMAGE_HOST = "http://image.fendatro.example";
    private static final String UNAME_RULE = "账号需为6-20位字母、数字或下划线";
    private static final String LOWER = "abcdefghjkmnpqrstuvwxyz23456789";
    // The game whose players must give their real name (before pay, and under the anti-addiction rules).
    private static final String REAL_NAME_GAME = "1002";

    private static final class Account {
        String uname, pwd, uid, phone, idcard, truename, extKey, giftCode;
        int fcm, adult, age;
        boolean quick, noticeRead;
        final Set<String> devices = new HashSet<>();
    }

    private static final class Session {
        String id, uname, code, codeKind, codePhone, codeUser, genUname, verified;
    }

    // The one notice and the one gift bag that this server publishes.
    private static final class Notice {
        final String id = "1", title = "开服公告", content = "欢迎进入游戏，祝您游戏愉快。", tdate = day(0);
    }

    private static final class Gift {
        final int hd = 1;
        final String name = "新手礼包", content = "金币x1000，体力x50", eDate = day(30);
        int left = 100;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom rnd = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> orders = new HashMap<>(); // order id -> uname
    private final Set<String> paid = new HashSet<>(); // orders that a test has set paid
    // The pay type that each pay switch names: {app installed, scan mode}; the web cashier unless set otherwise.
    private final Map<String, String[]> payTypes = new HashMap<>();
    private final java.util.List<String> roleReports = new java.util.ArrayList<>(); // "uname:dataType" of each
    private final java.util.List<String> payQueries = new java.util.ArrayList<>(); // order id of each Payquery
    private final Set<String> newsShown = new HashSet<>();
    private final Map<String, List<Map<String, String>>> reports = new HashMap<>();
    private final Notice notice = new Notice();
    private final Gift gift = new Gift();
    // The game's newest package, once published: clients with a lower game_version_code are offered it.
    private static final class Release {
        int versionCode;
        String type, downType, text;
    }

    private Release release;
    private int nextUid = 100001;
    private int nextOrder = 1;
    private HttpServer server;

    private FendatroBackend() {
    }

    /** Binds 127.0.0.1:port and serves on daemon threads. */
    public static FendatroBackend start(int port) {
        FendatroBackend backend = new FendatroBackend();
        backend.server = serve("127.0.0.1", port, backend::handle, "fendatro-backend");
        return backend;
    }

    /** An HTTP server on address:port that hands every request to handler, on daemon threads. */
    static HttpServer serve(String address, int port, HttpHandler handler, final String name) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(address, port), 0);
            http.createContext("/", handler);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }));
            // The server's dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(http::start, name + "-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            return http;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** The query string's and the form body's fields of a request. */
    static Map<String, String> params(HttpExchange ex) {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
        parse(body.hasNext() ? body.next() : "", p);
        return p;
    }

    /**
     * The reports of one kind that this server took, oldest first: "heart" (heartbeats), "apps" (installed
     * apps), "event" (click events), "errorlog" (failed API calls) and "error" (login 1, pay 2 and crash 3 errors).
     */
    public synchronized List<Map<String, String>> reports(String kind) {
        return new ArrayList<>(reports.containsKey(kind) ? reports.get(kind) : new ArrayList<Map<String, String>>());
    }

    public void stop() {
        server.stop(0);
    }

    /** Publishes a new package of the game: type 1 downloads silently, 2 asks, 3 forces; down_type 1 goes by browser. */
    public synchronized void publish(int versionCode, String type, String downType, String text) {
        release = new Release();
        release.versionCode = versionCode;
        release.type = type;
        release.downType = downType;
        release.text = text;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = params(ex);
            String path = ex.getRequestURI().getPath();
            String type = "application/json; charset=utf-8";
            String text;
            byte[] file = null;
            synchronized (this) {
                if (path.startsWith("/hongbao/") && path.endsWith(".png")) {
                    type = "image/png";
                    file = logo(path);
                    text = null;
                } else if (release != null && path.equals(packagePath(release))) {
                    type = "application/vnd.android.package-archive";
                    file = ("game package " + release.versionCode).getBytes(StandardCharsets.UTF_8);
                    text = null;
                } else if (path.equals("/notice/" + notice.id)) {
                    type = "text/html; charset=utf-8";
                    text = "<html><head><meta charset=\"utf-8\"><title>" + notice.title + "</title></head><body><h3>"
                            + notice.title + "</h3><p>" + notice.content + "</p><p>" + notice.tdate + "</p></body></html>";
                } else {
                    text = gson.toJson(dispatch(path, p));
                }
            }
            byte[] out = file != null ? file : text.getBytes(StandardCharsets.UTF_8);
            if (path.endsWith("/qrcode.php")) {
                type = "image/png";
                out = payCodeImage();
            }
            ex.getResponseHeaders().set("Content-Type", type);
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(200, head ? -1 : out.length);
            if (!head) {
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        } finally {
            ex.close();
        }
    }

    private JsonObject dispatch(String path, Map<String, String> p) {
        Session s = sessions.get(p.get("phpsessid"));
        if (path.endsWith("/report.php")) return report(p, s);
        if (path.endsWith("/tj.php")) return activate(p, s);
        if (path.endsWith("/sdk/heart")) return heartbeat(p);
        if (path.endsWith("/sdk/up_log/info")) return keep("apps", p);
        if (path.endsWith("/sdk/event")) return keep("event", p);
        if (path.endsWith("/api/errorlog.php")) return keep("errorlog", p);
        if ("Custom".equals(p.get("c"))) return customData();
        String act = has(p.get("do")) ? p.get("do") : p.get("op");
        if (!has(act) && has(p.get("error_time"))) return keep("error", p);
        if (!has(act)) return reply(1, "ok", null, s);
        Account a;
        switch (act) {
            case "login":
                if (!has(p.get("uname")) && !p.containsKey("type")) {
                    String ch = p.get("mtype");
                    return reply(1, "ok", obj("platform", "1".equals(ch) || "67".equals(ch) ? "1" : "0"), s);
                }
                a = accounts.get(p.get("uname"));
                if (!has(p.get("uname"))) return err(1022, "请输入账号");
                if (a == null) return err(1002, "账号不存在");
                if (!pwdOk(a, p.get("pwd"))) return err(1001, "密码错误");
                return login(a, p, null);
            case "news":
                boolean show = has(p.get("device_id")) && newsShown.add(p.get("device_id"));
                return reply(1, "ok", obj("show", show ? 1 : 0, "url", noticeUrl()), s);
            case "get_reg_user":
            case "fastreg":
                s = session(s);
                do {
                    s.genUname = "fd" + (10000000 + rnd.nextInt(90000000));
                } while (accounts.containsKey(s.genUname));
                return reply(1, "ok", obj("uname", s.genUname, "pwd", random(8, LOWER)), s);
            case "reg":
                String uname = p.get("uname"), pwd = p.get("pwd");
                if (!unameValid(uname)) return err(1004, UNAME_RULE);
                if (!pwdValid(pwd)) return err(1005, "密码需为6-20位");
                if (accounts.containsKey(uname)) return err(1006, "账号已存在");
                a = newAccount(uname, pwd, s != null && uname.equals(s.genUname));
                if (has(p.get("uuid"))) a.devices.add(p.get("uuid"));
                return reply(1, "注册成功", obj("uid", a.uid, "uname", a.uname), bind(newSession(), a));
            case "getuuid":
                JsonArray lists = new JsonArray();
                for (Account x : accounts.values()) {
                    if (x.devices.contains(p.get("uuid"))) lists.add(obj("u", x.uname, "p", md5(x.pwd), "is_yyb", 0));
                }
                return put(reply(1, "ok", null, s), "lists", lists);
            case "extLogin":
                return extLogin(p);
            case "loginInitConfig":
                a = user(s, p);
                int redTip = a != null && gift.left > 0 && a.giftCode == null ? 1 : 0;
                return put(reply(1, "ok", null, s), "data",
                        obj("internal_imeis", new JsonArray(), "red_tip", redTip, "activity_status", 0,
                                "activity_data", obj("logo_url_big", IMAGE_HOST + "/hongbao/logo_big.png",
                                        "logo_url_big_red", IMAGE_HOST + "/hongbao/logo_big_red.png",
                                        "logo_url_small", IMAGE_HOST + "/hongbao/logo_small.png",
                                        "logo_url_small_red", IMAGE_HOST + "/hongbao/logo_small_red.png")));
            case "get_login_phone_code":
                if (!phoneValid(p.get("phone"))) return err(1007, "请输入正确的手机号");
                return sms(session(s), "login", p.get("phone"), null);
            case "check_login_phone_code":
                if (!codeOk(s, "login", p.get("code"))) return err(1008, "验证码错误");
                String phone = s.codePhone;
                a = find(x -> phone.equals(x.phone));
                if (a == null) {
                    a = newAccount(accounts.containsKey(s.codePhone) ? "m" + s.codePhone : s.codePhone,
                            random(10, LOWER), true);
                    a.phone = s.codePhone;
                }
                return login(a, p, s);
            case "getpwd_mobile_code":
                a = accounts.get(p.get("uname"));
                if (a == null) return err(1002, "账号不存在");
                if (a.phone == null || !a.phone.equals(p.get("phone"))) return err(1009, "该账号未绑定此手机号");
                return sms(session(s), "pwd", a.phone, a.uname);
            case "getpwd_mobile_check":
                if (!codeOk(s, "pwd", p.get("code"))) return err(1008, "验证码错误");
                s.verified = s.codeUser;
                return reply(1, "验证成功", null, s);
            case "getpwd_mobile_reset":
                a = accounts.get(p.get("uname"));
                if (a == null || s == null || !a.uname.equals(s.verified)) return err(1010, "请先验证手机");
                if (!pwdValid(p.get("newpwd"))) return err(1005, "密码需为6-20位");
                a.pwd = p.get("newpwd");
                s.verified = null;
                return reply(1, "密码重置成功", null, s);
            case "unlogin":
                if (s != null) sessions.remove(s.id);
                return reply(1, "注销成功", null, null);
            case "password":
                a = accounts.get(p.get("uname"));
                if (a == null) return err(1002, "账号不存在");
                if (!pwdOk(a, p.get("pwd"))) return err(1001, "原密码错误");
                if (!pwdValid(p.get("newpwd"))) return err(1005, "密码需为6-20位");
                a.pwd = p.get("newpwd");
                return reply(1, "密码修改成功", null, s);
            case "bind_phone_code":
                a = user(s, p);
                if (a == null) return err(1003, "请先登录");
                if (!phoneValid(p.get("phone"))) return err(1007, "请输入正确的手机号");
                Account owner = find(x -> p.get("phone").equals(x.phone));
                if (owner != null && owner != a) return err(1011, "该手机号已绑定其他账号");
                return sms(session(s), "bind", p.get("phone"), a.uname);
            case "bind_phone":
                if (!codeOk(s, "bind", p.get("code")) || !accounts.containsKey(s.codeUser)) return err(1008, "验证码错误");
                accounts.get(s.codeUser).phone = s.codePhone;
                return reply(1, "绑定成功", obj("bindPhone", 1), s);
            case "setFcm":
                return setFcm(user(s, p), p, s);
            case "accountUpCode":
                a = user(s, p);
                if (a == null) return err(1003, "请先登录");
                if (a.phone == null) return err(1012, "请先绑定手机");
                return sms(session(s), "up", a.phone, a.uname);
            case "accountUp":
                return accountUp(s, p);
            case "forcedUpdate":
                String version = nz(p.get("game_version_code"));
                if (release == null || !version.matches("\\d{1,9}") || Integer.parseInt(version) >= release.versionCode) {
                    return reply(1, "ok", obj("update", 0, "type", "0", "text", "", "url", "", "down_type", "0"), s);
                }
                return reply(1, "ok", obj("update", 1, "type", release.type, "text", release.text,
                        "url", SDK_HOST + packagePath(release), "down_type", release.downType), s);
            case "kf":
                a = user(s, p);
                return reply(1, "ok", obj("kft", "4008000000", "kfq", "800000000", "kfq_url", FACE_HOST + "/kf/qq",
                        "pyq_url", FACE_HOST + "/kf/group", "contactURL",
                        FACE_HOST + "/kf/?appid=" + nz(p.get("appid")) + "&uname=" + (a == null ? "" : a.uname)), s);
            case "get_gg":
                a = user(s, p);
                int read = a != null && a.noticeRead ? 1 : 0;
                JsonArray list = new JsonArray();
                list.add(obj("notice_id", notice.id, "title", notice.title, "tdate", notice.tdate, "read", read,
                        "URL", noticeUrl()));
                return put(put(reply(1, "ok", null, s), "nums", 1 - read), "data", list);
            case "notice_read":
                a = user(s, p);
                if (a == null) return err(1003, "请先登录");
                if (!notice.id.equals(p.get("notice_id"))) return err(1013, "公告不存在");
                a.noticeRead = true;
                return reply(1, "ok", null, s);
            case "gamecode":
                a = user(s, p);
                String code = a == null ? null : a.giftCode;
                JsonArray gl = new JsonArray();
                gl.add(obj("hd", gift.hd, "name", gift.name, "content", gift.content, "num", gift.left,
                        "total", gift.left, "e_date", gift.eDate, "img", IMAGE_HOST + "/gift/" + gift.hd + ".png",
                        "had", code != null ? 1 : 0, "code", nz(code)));
                return put(reply(1, "ok", null, s), "data", gl);
            case "get_gamecode":
                return claimGift(user(s, p), p.get("giftbag_id"), s);
            case "get_yb_list":
                // Orders are never paid here (the billing stand-in always answers unpaid), so the
                // recharge list of every month is empty.
                String month = has(p.get("date")) ? p.get("date") : new SimpleDateFormat("yyyy-M").format(new Date());
                return put(put(put(reply(1, "ok", null, s), "date", month), "allM", "0"), "data", new JsonArray());
            case "pmd":
                return reply(1, "ok", obj("title", notice.title), s);
            case "pay":
                // The official cashier on the official channels (1, 67, 68), the channel's own pay on the others.
                String pch = nz(p.get("platform"));
                return reply(1, "ok", obj("platform", pch.matches("1|67|68") ? "1" : pch), s);
            case "wx_switch":
            case "ali_switch":
                String[] type = payTypes.getOrDefault(act, new String[]{"wx_switch".equals(act) ? "w_htm" : "w_ym"});
                return reply(1, "ok", obj("pay_do", type[0], "pay_do_code", type[type.length - 1]), s);
            case "hb_switch":
                return reply(1, "ok", obj("pay_do", "hb_h5", "pay_do_code", "hb_h5"), s);
            case "get_oi":
                return createOrder(p, s);
            case "Payquery":
                payQueries.add(p.get("oi"));
                if (!orders.containsKey(p.get("oi"))) return err(1014, "订单不存在");
                return reply(1, "ok", obj("success", paid.contains(p.get("oi")) ? "1" : "0", "oi", p.get("oi")), s);
            default:
                if (p.containsKey("op") && orders.containsKey(p.get("oi"))) {
                    // A pay type request: hands back the cashier page of the order, which never completes.
                    String base = SDK_HOST + "/api/pay.php?oi=" + p.get("oi");
                    return reply(1, "ok", obj("oi", p.get("oi"), "mll", base + "&op=cashier&type=" + act,
                            "now", String.valueOf(System.currentTimeMillis() / 1000), "sU", base + "&op=return",
                            "token_id", "", "appletAppId", "", "appletId", "", "appletTokenId", ""), s);
                }
                return reply(1, "ok", null, s);
        }
    }

    // A role report, signed with MD5(appid + time + report key).
    private JsonObject report(Map<String, String> p, Session s) {
        if (!md5(nz(p.get("appid")) + nz(p.get("time")) + "YOUR_REPORT_SIGN_KEY").equals(p.get("sign"))) {
            return err(1002, "签名错误");
        }
        roleReports.add(p.get("uname") + ":" + p.get("dataType"));
        return reply(1, "ok", obj("success", 1), s);
    }

    // The scan-code image of a pay link: a placeholder (a black square on white), not a real QR code.
    private static byte[] payCodeImage() throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 200, 200);
        g.setColor(java.awt.Color.BLACK);
        g.fillRect(40, 40, 120, 120);
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    // ---- settings a test makes, as the game's operator or a player's payment would ----

    /** The pay type that a pay switch ("wx_switch", "ali_switch") names, with the app installed and in scan mode. */
    public synchronized void setPayType(String payswitch, String payDo, String payDoCode) {
        payTypes.put(payswitch, new String[]{payDo, payDoCode});
    }

    /** The order is paid (only a test sets this). */
    public synchronized void setPaid(String orderId) {
        paid.add(orderId);
    }

    /** How many times the order has been queried (op=Payquery). */
    public synchronized int payQueries(String orderId) {
        return java.util.Collections.frequency(payQueries, orderId);
    }

    /** The role reports received so far, as "uname:dataType". */
    public synchronized java.util.List<String> roleReports() {
        return new java.util.ArrayList<>(roleReports);
    }

    private JsonObject activate(Map<String, String> p, Session s) {
        boolean ok = "3".equals(p.get("step")) && (has(p.get("gid")) || has(p.get("appid")));
        return reply(1, "ok", obj("success", ok ? 1 : 0), s);
    }

    private JsonObject login(Account a, Map<String, String> p, Session s) {
        if (has(p.get("uuid"))) a.devices.add(p.get("uuid"));
        s = bind(s != null ? s : newSession(), a);
        JsonObject info = userInfo(a);
        info.getAsJsonObject("ys_wz_0001").addProperty("ys_wz_0002", REAL_NAME_GAME.equals(p.get("appid")) ? 1 : 0);
        return reply(1, "登录成功", info, s);
    }

    private JsonObject userInfo(Account a) {
        return obj("uid", a.uid, "uname", a.uname, "fcm", a.fcm, "adult", a.adult, "bindPhone", a.phone == null ? 0 : 1,
                "ys_wz_0001", obj("login", 0, "ys_wz_0002", 0), "is_sm_pop", 0, "sm_message", "", "sm_buttons", new JsonArray());
    }

    // A heartbeat of a logged-in player. In the real-name game, a player without a real name is asked for it, and
    // a minor is sent off the game.
    private JsonObject heartbeat(Map<String, String> p) {
        keep("heart", p);
        Account a = accounts.get(p.get("user_name"));
        JsonObject info = antiAddiction(false, "");
        if (a != null && REAL_NAME_GAME.equals(p.get("appid")) && a.fcm == 0) {
            info = antiAddiction(true, "根据国家防沉迷规定，游戏用户需进行实名认证。", "btn_wait_autonym", "btn_autonym");
        } else if (a != null && REAL_NAME_GAME.equals(p.get("appid")) && a.adult == 0) {
            info = antiAddiction(true, "根据国家防沉迷规定，未成年人当前时段不能进行游戏。", "btn_submit_logout");
        }
        info.addProperty("use_heart", 1);
        return reply(1, "ok", info, null);
    }

    private static JsonObject antiAddiction(boolean pop, String message, String... buttons) {
        JsonArray list = new JsonArray();
        for (String b : buttons) {
            list.add(b);
        }
        return obj("is_sm_pop", pop ? 1 : 0, "sm_message", message, "sm_buttons", list);
    }

    // The customer-service and message poll: this stand-in keeps no chat messages, so no red dot and max_id 0.
    private static JsonObject customData() {
        JsonObject o = reply(1, "ok", null, null);
        o.add("data", obj("heart_time", 60, "heart_message_status", 1, "heart_custom_status", 1, "custom_red_point", 0,
                "message_list", obj("count", 0, "max_id", 0, "list", new JsonArray())));
        return o;
    }

    private JsonObject keep(String kind, Map<String, String> p) {
        if (!reports.containsKey(kind)) reports.put(kind, new ArrayList<Map<String, String>>());
        reports.get(kind).add(p);
        return reply(1, "ok", null, null);
    }

    private JsonObject extLogin(Map<String, String> p) {
        JsonObject ext;
        try {
            ext = JsonParser.parseString(nz(p.get("extension"))).getAsJsonObject();
        } catch (RuntimeException e) {
            return err(1015, "登录参数错误");
        }
        String openid = ext.has("openid") ? ext.get("openid").getAsString() : "";
        if (!has(openid)) return err(1015, "登录参数错误");
        String key = nz(p.get("mtype")) + ":" + openid;
        Account a = find(x -> key.equals(x.extKey));
        if (a == null) {
            String uname = "c" + nz(p.get("mtype")) + "_" + openid.replaceAll("[^A-Za-z0-9_]", "");
            a = newAccount(accounts.containsKey(uname) ? uname + "_" + nextUid : uname,
                    random(10, LOWER), false);
            a.extKey = key;
        }
        if (ext.has("uuid")) a.devices.add(ext.get("uuid").getAsString());
        Session s = bind(newSession(), a);
        return reply(1, "登录成功", obj("userID", a.uid, "username", a.uname, "token", s.id, "sessionid", s.id,
                "fcm", a.fcm, "bindPhone", a.phone == null ? 0 : 1), s);
    }

    private JsonObject setFcm(Account a, Map<String, String> p, Session s) {
        if (a == null) return err(1003, "请先登录");
        String idcard = nz(p.get("idcard")), name = nz(p.get("truename"));
        Date birth = null;
        if (idcard.matches("\\d{17}[\\dXx]")) {
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
                f.setLenient(false);
                birth = f.parse(idcard.substring(6, 14));
            } catch (java.text.ParseException ignored) {
                birth = null;
            }
        }
        if (birth == null || birth.after(new Date())) return err(1016, "身份证号码格式错误");
        if (name.length() < 2) return err(1017, "请输入真实姓名");
        Calendar b = Calendar.getInstance(), now = Calendar.getInstance();
        b.setTime(birth);
        int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR)
                - (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR) ? 1 : 0);
        a.idcard = idcard;
        a.truename = name;
        a.fcm = 1;
        a.age = age;
        a.adult = age >= 18 ? 1 : 0;
        return reply(1, "认证成功", obj("adult", a.adult, "age", a.age), s);
    }

    private JsonObject accountUp(Session s, Map<String, String> p) {
        if (!"2".equals(p.get("type"))) {
            Account a = find(x -> x.uid.equals(p.get("uid")));
            if (a == null) a = user(s, p);
            if (a == null) return err(1003, "请先登录");
            return reply(1, "ok", obj("state", a.quick ? 1 : 0), s);
        }
        if (!codeOk(s, "up", p.get("phone_code")) || !accounts.containsKey(s.codeUser)) return err(1008, "验证码错误");
        String uname = p.get("uname");
        if (!unameValid(uname)) return err(1004, UNAME_RULE);
        if (!pwdValid(p.get("pwd"))) return err(1005, "密码需为6-20位");
        Account a = accounts.get(s.codeUser);
        if (!uname.equals(a.uname) && accounts.containsKey(uname)) return err(1006, "账号已存在");
        accounts.remove(a.uname);
        for (Session x : sessions.values()) {
            if (a.uname.equals(x.uname)) x.uname = uname;
        }
        a.uname = uname;
        a.pwd = p.get("pwd");
        a.quick = false;
        accounts.put(uname, a);
        return reply(1, "账号升级成功", userInfo(a), s);
    }

    private JsonObject claimGift(Account a, String hd, Session s) {
        if (a == null) return err(1003, "请先登录");
        if (!String.valueOf(gift.hd).equals(hd)) return err(1020, "礼包不存在");
        if (a.giftCode != null) return err(1018, "您已领取过该礼包");
        if (gift.left <= 0) return err(1019, "礼包已领完");
        gift.left--;
        a.giftCode = random(12, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789");
        return reply(1, "领取成功", obj("code", a.giftCode, "hd", gift.hd), s);
    }

    private JsonObject createOrder(Map<String, String> p, Session s) {
        Account a = accounts.get(p.get("urN"));
        if (a == null || !a.uid.equals(p.get("uri"))) return err(1003, "请先登录");
        String m = nz(p.get("oiM"));
        int money = m.matches("\\d{1,9}") ? Integer.parseInt(m) : 0;
        if (money <= 0) return err(1021, "金额错误");
        if (REAL_NAME_GAME.equals(p.get("appid")) && a.fcm == 1 && a.adult == 0) {
            return put(err(100002, "未成年人不能充值"), "info",
                    antiAddiction(true, "根据国家防沉迷规定，本游戏不为未成年人提供充值服务。", "btn_submit_close_dialog"));
        }
        String oi = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", nextOrder++);
        orders.put(oi, a.uname);
        return reply(1, "ok", obj("oi", oi, "ntfUrl", SDK_HOST + "/api/pay.php?op=notify&oi=" + oi,
                "discount", obj("has_discount", 0, "discount_label", "", "after_discount_money", "" + money)), s);
    }

    // ---- helpers ----

    private static String packagePath(Release r) {
        return "/download/game_" + r.versionCode + ".apk";
    }

    // A red-packet logo: a plain square, red for the "_red" logos (a red dot to show) and orange for the others.
    private static byte[] logo(String path) throws IOException {
        int size = path.contains("_big") ? 96 : 48;
        int[] pixels = new int[size * size];
        Arrays.fill(pixels, path.contains("_red") ? 0xFFE53935 : 0xFFFF9800);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, size, size, pixels, 0, size);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private Account newAccount(String uname, String pwd, boolean quick) {
        Account a = new Account();
        a.uname = uname;
        a.pwd = pwd;
        a.uid = String.valueOf(nextUid++);
        a.quick = quick;
        accounts.put(uname, a);
        return a;
    }

    private Account user(Session s, Map<String, String> p) {
        String u = s != null && s.uname != null ? s.uname : has(p.get("uname")) ? p.get("uname") : p.get("user_name");
        return u == null ? null : accounts.get(u);
    }

    private Account find(Predicate<Account> test) {
        for (Account x : accounts.values()) {
            if (test.test(x)) return x;
        }
        return null;
    }

    private String noticeUrl() {
        return IMAGE_HOST + "/notice/" + notice.id;
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private Session session(Session s) {
        return s != null ? s : newSession();
    }

    private Session newSession() {
        Session s = new Session();
        s.id = random(32, "0123456789abcdef");
        sessions.put(s.id, s);
        return s;
    }

    private static Session bind(Session s, Account a) {
        s.uname = a.uname;
        return s;
    }

    private JsonObject sms(Session s, String kind, String phone, String uname) {
        s.code = String.format("%06d", rnd.nextInt(1000000));
        s.codeKind = kind;
        s.codePhone = phone;
        s.codeUser = uname;
        System.out.println("[FendatroBackend] SMS code " + s.code + " for " + phone + " (" + kind + ")");
        return reply(1, "验证码已发送", null, s);
    }

    private static boolean codeOk(Session s, String kind, String code) {
        boolean ok = s != null && kind.equals(s.codeKind) && s.code != null && s.code.equals(code);
        if (ok) s.code = null;
        return ok;
    }

    private static boolean pwdOk(Account a, String pwd) {
        return pwd != null && (pwd.equals(a.pwd) || pwd.length() == 32 && pwd.equalsIgnoreCase(md5(a.pwd)));
    }

    private static boolean unameValid(String uname) {
        return uname != null && uname.matches("[A-Za-z0-9_]{6,20}");
    }

    private static boolean pwdValid(String pwd) {
        return pwd != null && pwd.length() >= 6 && pwd.length() <= 20;
    }

    private static boolean phoneValid(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private String random(int len, String chars) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(chars.charAt(rnd.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject reply(int ret, String msg, JsonElement info, Session s) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("msg", msg);
        if (info != null) o.add("info", info);
        if (s != null) o.addProperty("sessionid", s.id);
        return o;
    }

    private static JsonObject err(int ret, String msg) {
        return reply(ret, msg, null, null);
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JsonObject put(JsonObject o, String key, Object v) {
        if (v instanceof JsonElement) {
            o.add(key, (JsonElement) v);
        } else if (v instanceof Number) {
            o.addProperty(key, (Number) v);
        } else {
            o.addProperty(key, v == null ? null : v.toString());
        }
        return o;
    }

    private static boolean has(String s) {
        return s != null && !s.isEmpty() && !"null".equals(s);
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    // The client sends "k=v&k=v" without encoding every value, so a value that does not decode is kept as sent.
    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            if (!k.isEmpty()) {
                into.put(decode(k), i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
