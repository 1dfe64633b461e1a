package com.fendatro;

import android.content.Context;
import android.preference.PreferenceManager;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.utils.CrashHandlerInfoUtils;

/**
 * Logs any uncaught exception with its thread and keeps it, with the user and the time, for the next start to
 * report (LogReportUtils.initCrashReport); then hands it on to the handler that was in place before (normally the
 * system's, which ends the process).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String info = "crash in thread " + thread.getName() + " of " + context.getPackageName() + ": "
                + android.util.Log.getStackTraceString(ex);
        Log.e(info);
        SDKUser user = SDK.getInstance().getUser();
        // Committed at once, since the process ends right after.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("ERRORUID", user == null || user.getUserID() == null ? "" : user.getUserID())
                .putString("ERRORUNAME", user == null || user.getUsername() == null ? "" : user.getUsername())
                .putString("ERRORLOGTIME", String.valueOf(System.currentTimeMillis()))
                .commit();
        CrashHandlerInfoUtils.saveCrashHandlerInfo(context, info);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
