package com.fendatro.sdk.utils;

public class StringHelper {
    /** True for null, "" or whitespace only. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
