/*
 * Static switches that gate logcat output and toasts, plus a dialog helper. The static initializer
 * turns all four flags on, because DEBUG_TOGGLE is true; the open and close methods change them
 * later. debug logs at debug level when debug or debugDev is set, while dev logs at info level
 * only when debugDev is set. Both prefix every line of the message with "sdk: [base]: ".
 */
package com.welvaren.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

public class DebugUtil {
	private static final boolean DEBUG_TOGGLE = true;

	private static boolean debug;
    public static boolean debugToast;
    public static boolean debugDev;
    private static boolean debugLog;
    public static void debug(String tag, String message) {
        if (debug || debugDev) {

            // Concatenating with "" prints a null message as "null". The replace repeats the
            // prefix after each newline, so each logcat line of a multi-line message carries it.
            Log.d(tag, "sdk: [base]: "+ (message + "").replace("\n", "\nsdk: [base]: "));
        }
    }
    static {

        if (DEBUG_TOGGLE) {

            dev("base", "log on");
            debug = true;
            debugToast = true;
            debugDev = true;
            debugLog = true;

        }
    }

    public static boolean isDebugLog() {
        return debugLog;
    }

    public static void openDebugLog(boolean b) {
        debugLog = b;
    }

    public static boolean dev(String tag, String message) {
        if (debugDev) {

            Log.i(tag, "sdk: [base]: "+ (message + "").replace("\n", "\nsdk: [base]: "));
        }
        // Returns the flag whether or not anything was logged, so callers can test it.
        return debugDev;
    }

    public static void openDevLog(boolean b) {
        debugDev = b;
        // Setting debug as well means that turning dev logging off also silences debug() until
        // openDebug is called.
        debug = b;
    }

    public static void openDebug() {
        debug = true;
    }

    public static void closeDebug() {
        debug = false;
    }

    public static void toast(Context context, String message) {
        if (debugToast) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Not gated by any flag: the dialog is always shown, with one button that dismisses it.
     */
    public static void showDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

}
