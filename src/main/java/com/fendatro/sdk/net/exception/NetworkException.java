package com.fendatro.sdk.net.exception;

/**
 * 读取网络数据出错
 */
public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }
}
