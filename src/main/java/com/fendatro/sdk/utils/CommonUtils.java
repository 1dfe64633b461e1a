package com.fendatro.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fendatro.sdk.net.status.BaseInfo;

/**
 * Manifest meta-data, app and device facts, and the agent/site ids.
 */
public class CommonUtils {
    /** Code of this SDK version ("1.2.0"). */
    private static final String SDK_VERSION_CODE = "120";
    private static long lastClickTime;

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    /** The meta-data value of key, or null when it is not declared. */
    public static Object getObjectFromMateData(Context context, String key) {
        Bundle bundle = metaData(context);
        return bundle == null ? null : bundle.get(key);
    }

    /** An int value (numeric text is parsed), or 0. */
    public static int getIntFromMateData(Context context, String key) {
        Object value = getObjectFromMateData(context, key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The value as text (numbers too), or "". */
    public static String getStringFromMateData(Context context, String key) {
        Object value = getObjectFromMateData(context, key);
        return value == null ? "" : value.toString();
    }

    public static boolean getBooleanFromMateData(Context context, String key) {
        Object value = getObjectFromMateData(context, key);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    /** Comma-separated names of the methods the channel plug-in supports (meta FENDATRO_CONTROL_TYPE). */
    public static String getControlType(Context context) {
        return getStringFromMateData(context, "FENDATRO_CONTROL_TYPE");
    }

    /** Agent (union) id: the locally cached one, else meta FENDATRO_AGENT_ID ("0" when absent), cached. */
    public static String getAgentId(Context context) {
        return getLocalId(context, FileManagerUtils.AGENT_ID_FILE, "FENDATRO_AGENT_ID");
    }

    /** Site (sub-channel) id: the locally cached one, else meta FENDATRO_SITE_ID ("0" when absent), cached. */
    public static String getSiteId(Context context) {
        return getLocalId(context, FileManagerUtils.SITE_ID_FILE, "FENDATRO_SITE_ID");
    }

    private static String getLocalId(Context context, String fileName, String metaKey) {
        String id = FileIOUtils.getInstance().read(context, new FileIODriver.Builder().setFileName(fileName).build());
        if (!TextUtils.isEmpty(id)) {
            return id.trim();
        }
        id = getStringFromMateData(context, metaKey);
        if (TextUtils.isEmpty(id)) {
            id = "0";
        }
        FileIOUtils.getInstance().write(context, new FileIODriver.Builder().setFileName(fileName).setContent(id).build());
        return id;
    }

    /** Device id sent as uuid: the system ANDROID_ID. */
    public static String getDeviceParams(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The IMEI when the app may read it, else "". */
    @SuppressWarnings("MissingPermission")
    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) BaseInfo.gContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getAPIVersion(Activity activity) {
        return Build.VERSION.SDK_INT;
    }

    public static String getSdkVersionInt() {
        return SDK_VERSION_CODE;
    }

    private static PackageInfo packageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /** The game's versionName, or "". */
    public static String getVersion(Context context) {
        try {
            return String.valueOf(packageInfo(context).versionName);
        } catch (Exception e) {
            return "";
        }
    }

    /** The game's versionCode as text, or "0". */
    public static String getVersionInt(Context context) {
        try {
            return String.valueOf(packageInfo(context).versionCode);
        } catch (Exception e) {
            return "0";
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when called again less than time ms after the previous call. */
    public static synchronized boolean isFastDoubleClick(long time) {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < time;
        lastClickTime = now;
        return fast;
    }

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
