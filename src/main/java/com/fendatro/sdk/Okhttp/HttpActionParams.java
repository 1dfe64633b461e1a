package com.fendatro.sdk.Okhttp;

/**
 * 请求方式、客户端与编码的常量
 */
public class HttpActionParams {

    public static final int GetMethod = 0;
    public static final int PostMethod = 1;

    // OkHttpManger中两个客户端的key：10秒超时与1.5秒超时
    public static final String standardClient = "standardClient";
    public static final String shortConnectClient = "shortConnectClient";

    public static final String encode = "UTF-8";

    // 最近一次请求的方式
    public static String method = "POST";
}
