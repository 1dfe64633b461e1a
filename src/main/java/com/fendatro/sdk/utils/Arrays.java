package com.fendatro.sdk.utils;

public class Arrays {
    /** True when array holds an element equal to value. */
    public static boolean contain(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String s : array) {
            if (s == null ? value == null : s.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
