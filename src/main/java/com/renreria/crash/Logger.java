package com.renreria.crash;

import android.util.Log;

/**
 * Log output of the crash reporter.
 */
public final class Logger {

    public static final String TAG = "RenreriaCrash";

    public static void i(String msg) {
        Log.i(TAG, "" + msg);
    }
}
