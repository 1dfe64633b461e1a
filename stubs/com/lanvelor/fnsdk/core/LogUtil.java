/*
 * Stand-in for the FN plug-in framework's logger (lanvelor FN host): info lines to logcat.
 */
package com.lanvelor.fnsdk.core;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "fnsdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
