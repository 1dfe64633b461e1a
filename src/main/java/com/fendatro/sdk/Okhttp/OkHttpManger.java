/*
 * Keeps two OkHttp clients in a map, one with 10-second and one with 1.5-second connect, read and
 * write timeouts, and sends form-encoded requests through the client whose key the caller names.
 * Every request gets its headers from one header builder, which is built lazily on first use and
 * then reused. postAsynBackString sends a POST with a body or a GET with a query string and hands
 * the reply to the given Callback on OkHttp's own thread. postSynBackString blocks the calling
 * thread and returns the reply body as a string.
 */
package com.fendatro.sdk.Okhttp;

import android.os.Build;
import android.webkit.WebSettings;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import com.fendatro.sdk.net.status.BaseInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Okhttp相关操作
 */
public class OkHttpManger {


    /**
     * volatile makes a thread that sees a non-null instance also see the fully built object, which
     * double-checked locking in getInstance needs.
     */
    private volatile static OkHttpManger instance;
    private String url = "";
    /**
     * The three standard timeouts are in milliseconds, so 10000 is 10 seconds.
     */
    private int readTimeout = 10000;
    private int connectTimeout = 10000;
    private int writeTimeout = 10000;
    /**
     * These short timeouts are 1500 ms (1.5 seconds) and configure the shortConnectClient.
     */
    private int shortReadTimeout = 1500;
    private int shortConnectTimeout = 1500;
    private int shortWriteTimeout = 1500;
    private RequestBody requestBody;
    /**
     * Holds only the keys HttpActionParams.standardClient and shortConnectClient. Any other
     * clientKey gets null from get, so newCall throws NullPointerException.
     */
    private Map<String, OkHttpClient> okHttpClientMap;
    private Headers.Builder headers;

    public OkHttpManger() {
        okHttpClientMap = new HashMap<>();
        // ConnectionPool(10, 10, SECONDS) keeps up to 10 idle connections alive for 10 seconds.
        // Each client gets its own pool.
        OkHttpClient stadardClient = new OkHttpClient.Builder()
                .connectTimeout(readTimeout, TimeUnit.MILLISECONDS)//设置超时时间
                .readTimeout(connectTimeout, TimeUnit.MILLISECONDS)//设置读取时间
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(10, 10, TimeUnit.SECONDS))
                .followRedirects(true)
                .build();
        okHttpClientMap.put(HttpActionParams.standardClient, stadardClient);
        OkHttpClient shortClient = new OkHttpClient.Builder()
                .connectTimeout(shortReadTimeout, TimeUnit.MILLISECONDS)//设置超时时间
                .readTimeout(shortConnectTimeout, TimeUnit.MILLISECONDS)//设置读取时间
                .writeTimeout(shortWriteTimeout, TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(10, 10, TimeUnit.SECONDS))
                .followRedirects(true)
                .build();
        okHttpClientMap.put(HttpActionParams.shortConnectClient, shortClient);

    }

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both saw null from each building an instance.
     */
    public static OkHttpManger getInstance() {
        if (instance == null) {
            synchronized (OkHttpManger.class) {
                if (instance == null) {
                    instance = new OkHttpManger();
                }
            }
        }
        return instance;
    }


    /**
     * synchronized makes sure only one builder is ever created. The same mutable builder is
     * returned every time, so callers take build() as a fixed copy, and anything added to the
     * builder shows up in all later requests.
     */
    public synchronized Headers.Builder getHeaders() {
        if (headers != null) {
            return headers;
        } else {
            headers = new Headers.Builder()
                    .add("Accept-Charset", HttpActionParams.encode)
                    .add("Accept-Encoding", HttpActionParams.encode)
                    .add("Accept", HttpActionParams.encode)
                    .add("Content-Type", HttpActionParams.encode)
                    .add("Cache-Control", "no-cache")
                    .add("Pragma", "no-cache");
            // WebSettings.getDefaultUserAgent exists only from API 17 (JELLY_BEAN_MR1), so older
            // devices get a fixed User-Agent string. Both strings end with the same "; JXTW"
            // suffix.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                headers.add("User-Agent", WebSettings.getDefaultUserAgent(BaseInfo.gContext) + "; JXTW");
            } else {
                headers.add("User-Agent", "Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17; JXTW");
            }
            return headers;
        }
    }


    /**
     * Any networkType other than HttpActionParams.PostMethod is sent as a GET. For example, url
     * "u" with requestBean "a=1&b=2" requests "u?a=1&b=2", so requestBean must already be
     * URL-encoded.
     */
    public void postAsynBackString(String url, int networkType,String clientKey, String requestBean, Callback callback) {

        Request.Builder request = new Request.Builder()
                .url(url);
        request.headers(getHeaders().build());
        if (HttpActionParams.PostMethod == networkType) {
            HttpActionParams.method = "POST";
            RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), requestBean);
            if (body != null) {
                request.method("POST", body);
            }
        } else {
            HttpActionParams.method = "GET";
            request.url(String.format("%s?%s", url, requestBean));
        }
        Call call = okHttpClientMap.get(clientKey).newCall(request.build());
        // enqueue returns at once. OkHttp calls callback on one of its own threads, not the
        // caller's.
        call.enqueue(callback);
    }

    /**
     * This blocks until the reply arrives, so on Android it must run off the main thread. An
     * IOException yields "" instead of an exception, so an empty reply and a failed request look
     * the same.
     */
    public String postSynBackString(String url, String clientKey,String result) {
        String response = "";
        Request.Builder request = new Request.Builder()
                .url(url);
        request.headers(getHeaders().build());

        HttpActionParams.method = "POST";
        Request request1 = new Request.Builder()
                .url(url)
                .headers(getHeaders().build())
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), result))
                .build();
        if (requestBody != null) {
            request.method(HttpActionParams.method, requestBody);
        }
        Call call = okHttpClientMap.get(clientKey).newCall(request1);
        try {
            // string() reads the whole body into memory and closes it.
            response = call.execute().body().string();
        } catch (IOException e) {
        }
        return response;
    }



}
