/*
 * Stands in for the repackaged xUtils 2 HTTP helper (com.welvaren.xutils, also named
 * com.welvaren.push.xutils): only the members the SDK calls. Requests go through Apache httpclient
 * on a shared thread pool, and the callbacks come back on the main looper.
 */
package com.welvaren.xutils;

import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.HttpHandler;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseStream;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.client.HttpRequest;
import com.welvaren.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpUtils {
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final int DEFAULT_TIMEOUT = 15 * 1000;

    private final DefaultHttpClient httpClient;

    public HttpUtils() {
        PoolingClientConnectionManager connections = new PoolingClientConnectionManager();
        connections.setDefaultMaxPerRoute(10);
        httpClient = new DefaultHttpClient(connections);
        configTimeout(DEFAULT_TIMEOUT);
        configSoTimeout(DEFAULT_TIMEOUT);
    }

    public HttpUtils(String userAgent) {
        this();
        configUserAgent(userAgent);
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * No response is kept here, which is what every expiry the callers set (at most 100 ms) comes to.
     */
    public void configCurrentHttpCacheExpiry(long expiry) {
    }

    public void configTimeout(int timeout) {
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
    }

    public void configSoTimeout(int timeout) {
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
    }

    public void configUserAgent(String userAgent) {
        HttpProtocolParams.setUserAgent(httpClient.getParams(), userAgent);
    }

    public HttpHandler<String> send(HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
        return start(new HttpRequest(method, url, params), callBack, null, false, false);
    }

    /**
     * Downloads url into target. autoResume continues a partial file (Range request); autoRename
     * renames the file to the name in the response's Content-Disposition.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
        return start(new HttpRequest(HttpMethod.GET, url, null), callBack, target, autoResume, autoRename);
    }

    private <T> HttpHandler<T> start(HttpRequest request, RequestCallBack<T> callBack, String target, boolean autoResume, boolean autoRename) {
        HttpHandler<T> handler = new HttpHandler<T>(httpClient, request, callBack, target, autoResume, autoRename);
        EXECUTOR.execute(handler);
        return handler;
    }

    public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
        HttpRequest request = new HttpRequest(method, url, params);
        return new ResponseStream(request.execute(httpClient).getEntity(), request.getURI().toString());
    }
}
