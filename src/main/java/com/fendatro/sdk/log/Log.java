/*
 * Wraps android.util.Log under the tag "fendatro", and every call is skipped when the Debug flag
 * is false. init sets that flag from the asset Log.ini. Most level methods record the caller's
 * file, method and line from a fresh Throwable into static fields, and createLog then prefixes the
 * message with them. The methods are synchronized on the class, so one thread's caller info cannot
 * leak into another thread's line. i(String) and both e methods print messages over 4000 chars as
 * raw 4000-char chunks with no caller prefix.
 */
package com.fendatro.sdk.log;

import android.app.Application;
import android.text.TextUtils;

import java.io.InputStream;

/**
 * 打印日志的辅助类
 */
public class Log {
    /*
     * 获取方法名，类名，行号
     */
    static String className;
    /**
     * Written by getMethodNames and read by createLog within the same synchronized call.
     */
    static String methodName;
    static int lineNumber;

    private static String tag = "fendatro";
    /**
     * Logging is on by default, so it stays on before init runs and whenever Log.ini cannot be
     * read.
     */
    private static boolean Debug = true;
    private static int LOG_MAXLENGTH = 4000;

    /**
     * Example output: "methodName : onTouch(FloatViewOntouch.java:129)---\tup!!!".
     */
    private static String createLog(String log) {

        StringBuffer buffer = new StringBuffer();
        buffer.append("methodName : " + methodName);
        buffer.append("(").append(className).append(":").append(lineNumber)
                .append(")");
        buffer.append("---");
        buffer.append("\t" + log);
        return buffer.toString();
    }

    public static synchronized void d(String message) {
        if (!isDebuggable())
            return;

        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.d(tag, createLog(message));
    }

    public static synchronized void e(String message) {
        if (!isDebuggable())
            return;

        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        // A message of 9000 chars after trimming prints as three entries, covering chars 0-4000,
        // 4000-8000 and 8000-9000, each trimmed.
        if (message.length() > LOG_MAXLENGTH) {
            message = message.trim();
            for (int i = 0; i < message.length(); i += 4000) {
                String ms;
                if ((i + 4000) > message.length()) {
                    ms = message.substring(i);
                } else {
                    ms = message.substring(i, i + 4000);
                }
                android.util.Log.e(tag, ms.trim());
            }
            return;
        }
        android.util.Log.e(tag, createLog(message));
    }

    public static synchronized void e(String TAG, String message) {
        if (!isDebuggable())
            return;

        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        if (message.length() > LOG_MAXLENGTH) {
            message = message.trim();
            for (int i = 0; i < message.length(); i += 4000) {
                String ms;
                if ((i + 4000) > message.length()) {
                    ms = message.substring(i);
                } else {
                    ms = message.substring(i, i + 4000);
                }
                android.util.Log.e(tag, ms.trim());
            }
            return;
        }
        // An empty or null TAG falls back to the default tag.
        if (!TextUtils.isEmpty(TAG)) {
            android.util.Log.e(TAG, createLog(message));
        } else {
            android.util.Log.e(tag, createLog(message));
        }
    }

    private static void getMethodNames(StackTraceElement[] sElements) {
        // Index 0 is the logging method that created the Throwable, so index 1 is its caller.
        className = sElements[1].getFileName();
        methodName = sElements[1].getMethodName();
        lineNumber = sElements[1].getLineNumber();
    }

    public static synchronized void i(String message) {
        if (!isDebuggable())
            return;

        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        if (message.length() > LOG_MAXLENGTH) {
            message = message.trim();
            for (int i = 0; i < message.length(); i += 4000) {
                String ms;
                if ((i + 4000) > message.length()) {
                    ms = message.substring(i);
                } else {
                    ms = message.substring(i, i + 4000);
                }
                android.util.Log.i(tag, ms.trim());
            }
            return;
        }
        android.util.Log.i(tag, createLog(message));
    }

    public static synchronized void i(String TAG, String message) {
        if (!isDebuggable())
            return;

        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        if (!TextUtils.isEmpty(TAG)) {
            android.util.Log.i(TAG, createLog(message));
        } else {
            android.util.Log.i(tag, createLog(message));
        }
    }

    /**
     * Must run at startup before other logging; until then the default Debug value applies.
     */
    public static void init(Application application) {
        Debug = initLog(application);
    }

    private static boolean initLog(Application application) {
        boolean isShow = true;
        String content = "";
        try {
            // The whole asset is read as UTF-8, and only the exact content "false" turns logging
            // off; "false\n" would leave it on.
            InputStream file = application.getAssets().open("Log.ini");
            int length = file.available();
            byte[] buffer = new byte[length];
            file.read(buffer);
            file.close();
            content = new String(buffer, "UTF-8");
        } catch (Exception e) {
            // A missing or unreadable file is logged here, while Debug is still on, and logging
            // stays enabled.
            Log.i(e.getMessage());
        }
        if (!TextUtils.isEmpty(content)) {
            if (content.equals("false")) {
                isShow = false;
                return isShow;
            }
        }
        return isShow;
    }

    private static boolean isDebuggable() {
        return Debug;
    }

    public static synchronized void v(String message) {
        if (!isDebuggable())
            return;

        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.v(tag, createLog(message));
    }

    public static synchronized void w(String message) {
        if (!isDebuggable())
            return;

        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.w(tag, createLog(message));
    }

    public static synchronized void wtf(String message) {
        if (!isDebuggable())
            return;

        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.wtf(tag, createLog(message));
    }
}
