// Stand-in for the XX report bus's logger (com.zennolio.reportbus.util.Logger), whose core is not in
// the repo; ReportBus.init sets DEBUG from the driver.
package com.zennolio.reportbus.util;

import android.util.Log;

public final class Logger {
    private static final String TAG = "XxReportBus";
    public static volatile boolean DEBUG = true;

    public static void d(String msg) {
        if (DEBUG)
            Log.d(TAG, "" + msg);
    }

    public static void i(String msg) {
        if (DEBUG)
            Log.i(TAG, "" + msg);
    }
}
