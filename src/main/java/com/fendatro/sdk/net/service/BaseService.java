package com.fendatro.sdk.net.service;

import android.text.TextUtils;

import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;

import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 服务器地址
 */
public class BaseService {

    public static final String URL_ADDRESSES = "http://sdk.fendatro.example/api/index.php";
    public static final String URL_LOGIN = "http://sdk.fendatro.example/api/login.php";
    public static final String URL_THIRD_LOGIN = "http://sdk.fendatro.example/api/third_login.php";
    public static final String URL_PAY = "http://sdk.fendatro.example/api/pay.php";
    public static final String URL_PAY_CHANGE = "http://sdk.fendatro.example/api/pay_change.php";
    public static final String URL_REPORT = "http://sdk.fendatro.example/api/report.php";
    public static final String URL_TJ = "http://sdk.fendatro.example/api/tj.php";
    public static final String URL_TTREPORT_SUC = "http://sdk.fendatro.example/api/ttreport.php";
    public static final String URL_EMULATOR = "http://sdk.fendatro.example/api/emulator.php";
    // 扫码支付二维码图片地址，后接url编码的支付链接
    public static final String URL_SM_PAY = "http://sdk.fendatro.example/api/qrcode.php?url=";

    private static final List<String> DOMAIN_FACES = Collections.singletonList("http://face.fendatro.example");
    private static final List<String> DOMAIN_ADNOTIFYS = Collections.singletonList("http://adnotify.fendatro.example");
    private static final List<String> DOMAIN_POSTERS = Collections.singletonList("http://poster.fendatro.example");
    private static final List<String> DOMAIN_IMAGES = Collections.singletonList("http://image.fendatro.example");
    private static final List<String> DOMAIN_BDLOGSS = Collections.singletonList("http://bdlogs.fendatro.example");

    // 当前使用的域名，初始化时取各列表的第一个
    public static String COMMON_DOMAIN_FACE = DOMAIN_FACES.get(0);
    public static String COMMON_DOMAIN_ADNOTIFY = DOMAIN_ADNOTIFYS.get(0);
    public static String COMMON_DOMAIN_POSTER = DOMAIN_POSTERS.get(0);
    public static String COMMON_DOMAIN_IMAGE = DOMAIN_IMAGES.get(0);
    public static String COMMON_DOMAIN_BDLOGS = DOMAIN_BDLOGSS.get(0);

    // 本次进程内所有请求共用的链路id
    private static final String TRACE_ID = MD5.getMD5String(System.currentTimeMillis() + "" + new Random().nextInt(65535));

    public static String getURL_ADDRESSES() {
        return URL_ADDRESSES;
    }

    public static String getURL_LOGIN() {
        return URL_LOGIN;
    }

    public static String getURL_THIRD_LOGIN() {
        return URL_THIRD_LOGIN;
    }

    public static String getURL_PAY() {
        return URL_PAY;
    }

    public static String getURL_PAY_CHANGE() {
        return URL_PAY_CHANGE;
    }

    public static String getURL_REPORT() {
        return URL_REPORT;
    }

    public static String getURL_TJ() {
        return URL_TJ;
    }

    public static String getURL_TTREPORT_SUC() {
        return URL_TTREPORT_SUC;
    }

    public static String getURL_EMULATOR() {
        return URL_EMULATOR;
    }

    public static String getURL_ERRORLOG() {
        return COMMON_DOMAIN_BDLOGS + "/api/errorlog.php";
    }

    public static List<String> getDOMAIN_FACES() {
        return DOMAIN_FACES;
    }

    public static List<String> getDOMAIN_ADNOTIFYS() {
        return DOMAIN_ADNOTIFYS;
    }

    public static List<String> getDOMAIN_POSTERS() {
        return DOMAIN_POSTERS;
    }

    public static List<String> getDOMAIN_IMAGES() {
        return DOMAIN_IMAGES;
    }

    public static List<String> getDOMAIN_BDLOGSS() {
        return DOMAIN_BDLOGSS;
    }

    // 增加request_id: MD5(appKey + 时间戳 + 随机数)
    public static String addRequestId(String url) {
        String rId = MD5.getMD5String(BaseInfo.gAppKey + System.currentTimeMillis() + new Random().nextInt(65535));
        return appendQuery(url, "request_id", rId);
    }

    // 增加trace_id
    public static String addTraceId(String url) {
        return appendQuery(url, "trace_id", TRACE_ID);
    }

    private static String appendQuery(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || url.contains(key)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + key + "=" + value;
    }
}
