/*
 * Thin wrapper over android.util.Log that writes under one tag and drops every message while the
 * static DEBUG flag is false. DEBUG starts true and changes only through init or direct
 * assignment, so logging stays on until init reads the configuration.
 */
package com.fendatro.reporter.util;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;

/**
 * 输出SDK调试信息，
 */
public final class Logger {

    public static boolean DEBUG = true;
    private static String TAG = "FendaTroReport";

    public static void d(String msg) {
        if (DEBUG) {
            // Concatenating with "" turns a null msg into the text "null".
            Log.d(TAG, "" + msg);
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, "" + msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (DEBUG) {
            Log.e(TAG, "" + msg, tr);
        }
    }

    public static void e(Throwable tr) {
        if (DEBUG) {
            Log.e(TAG, "Something Wrong!", tr);
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, "" + msg);
        }
    }

    public static void init(Application app) {
        DEBUG = initLog(app);
    }

    /**
     * Reads the Log.ini asset whole. Only content exactly equal to "false" turns logging off; a
     * missing asset, empty content or any other text, even "false" with a trailing newline, keeps
     * it on.
     */
    private static boolean initLog(Application app) {
        boolean DEBUG = true;
        String result = "";
        InputStream in;

        try {
            in = app.getAssets().open("Log.ini");
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();
            result = new String(buffer, "UTF-8");
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }
        String temp = result;

        if (TextUtils.isEmpty(temp)) {
            return DEBUG;
        }

        if (temp.equals("false")) {
            DEBUG = false;
        }

        return DEBUG;
    }

    public static void w(String msg, Throwable tr) {
        if (DEBUG) {
            Log.w(TAG, "" + msg, tr);
        }
    }

}
