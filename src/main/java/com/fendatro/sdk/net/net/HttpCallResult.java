package com.fendatro.sdk.net.net;

/**
 * HttpUtility的调用结果：HTTP状态码(或错误码)与返回内容
 */
public class HttpCallResult {
    public int state;
    public String result;
}
