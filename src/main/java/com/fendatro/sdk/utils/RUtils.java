package com.fendatro.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.net.status.BaseInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Resource ids by name (the SDK ships no R class of its own), the saved login preferences
 * (fendatro_account, fendatro_password, the old fendatro_info list) and screen metrics.
 */
public class RUtils {
    private static final String PREFS_NAME = "fendatro_login";

    /** Resource id of the given type and name in the app's package, using BaseInfo.gContext. */
    public static int addRInfo(String type, String name) {
        return addRInfo(BaseInfo.gContext, type, name);
    }

    public static int addRInfo(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The saved text for key, or "" when none is saved. */
    public static String getStringKeyForValue(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /** Saves value under key; null removes the key. */
    public static void setSharePreferences(Context context, String key, String value) {
        if (value == null) {
            prefs(context).edit().remove(key).apply();
        } else {
            prefs(context).edit().putString(key, value).apply();
        }
    }

    /** Parses the old account list kept in the fendatro_info preference (a JSON array of {u,p}). */
    public static List<LoginInfo> getLoginInfo(Context context, String info) {
        return JsonUtils.fromJson(info, new TypeToken<List<LoginInfo>>() {
        }.getType());
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
