package com.fendatro.sdk.utils;

import android.content.Context;

public class ApkUtils {
    /** Package name of the running app (the FileProvider authority is built from it). */
    public static String getApkPkg(Context context) {
        return context.getApplicationContext().getPackageName();
    }
}
