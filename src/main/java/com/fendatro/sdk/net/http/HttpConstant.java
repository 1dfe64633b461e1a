package com.fendatro.sdk.net.http;

public class HttpConstant {
    // AES-128 密钥(16字节)，占位值，接入时替换
    public static final String key = "AES_KEY_16_BYTES";
}
