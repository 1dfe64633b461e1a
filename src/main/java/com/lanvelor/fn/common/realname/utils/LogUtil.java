package com.lanvelor.fn.common.realname.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "realname";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
