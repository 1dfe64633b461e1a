// Stand-in for the XX SDK's logger (com.zennolio.gamesdk.utils.LogUtil), whose core is not in the repo.
package com.zennolio.gamesdk.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "XxSDK";

    public static void d(String msg) {
        Log.d(TAG, "" + msg);
    }

    public static void i(String msg) {
        Log.i(TAG, "" + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, "" + msg);
    }
}
