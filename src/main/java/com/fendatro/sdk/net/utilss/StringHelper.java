package com.fendatro.sdk.net.utilss;

public class StringHelper {

    /**
     * 非null且含有空白以外的字符
     */
    public static boolean isNotBlank(String s) {
        return s != null && s.trim().length() > 0;
    }
}
