/*
 * Static helpers for the reporter: argument checks, app and device identifiers, an MD5 hex digest,
 * carrier and Wi-Fi detection, query-string building and permission checks. It extends
 * MobileInfoUtil, so the hardware readers are reachable through this class as well. Phone-state
 * and device-id handling branch on both the running API level and the app's targetSdkVersion, with
 * API 29 (Q) as the dividing point.
 */
package com.fendatro.reporter.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ReportUtil extends MobileInfoUtil {

    public static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] INTERNET = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE"};
    private static final String[] PHONE_STATE = {"android.permission.READ_PHONE_STATE"};
    /**
     * Same three network permissions as INTERNET; isPermissionGroupRequested(Context) requires
     * them in the manifest.
     */
    private static final String[] REQUIRED = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE"};

    /**
     * Shared MD5 instance that holds state between update and digest, hence the synchronized
     * getMD5String. It stays null if MD5 is unavailable, and getMD5String then returns its input
     * unchanged.
     */
    private static MessageDigest messagedigest;

    static {
        try {
            messagedigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Converts a non-negative duration to whole milliseconds that fit in an int, naming the value
     * in error messages. E.g. 2 SECONDS gives 2000 and 0 gives 0. 30 DAYS is 2,592,000,000 ms,
     * above Integer.MAX_VALUE, so it is too large. 500 MICROSECONDS truncates to 0 ms while the
     * duration is positive, so it is too small.
     */
    public static int checkDuration(String name, long duration, TimeUnit unit) {
        if (duration < 0) {
            throw new IllegalArgumentException(name + " < 0");
        }
        if (unit == null) {
            throw new NullPointerException("unit == null");
        }
        long millis = unit.toMillis(duration);
        if (millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(name + " too large.");
        }
        if (millis == 0 && duration > 0) {
            throw new IllegalArgumentException(name + " too small.");
        }
        return (int) millis;
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static String getAndroid(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getAppVersionCode(Context context) {
        // Stays 0 when the package can't be found; the exception is only printed.
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getAppVersionName(Context context) {
        // Returned as is if the package lookup fails, since the catch is empty.
        String versionCode = "$Revision: df3d962eabe7 $";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(final Context context) {
        String device = "";

        // With both the running API and the target at 29 or above, no identifier is read and "" is
        // returned. Otherwise the telephony value is read only when READ_PHONE_STATE is granted; a
        // denial logs a warning and leaves "".
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                && (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q)) {
            device = "";
        } else {
            boolean phoneState = isPermissionGroupRequested(context, PHONE_STATE);
            if (phoneState) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    device = tm.getDeviceId();
                }
            }
        }

        return device;
    }

    /**
     * Encodes the 16-byte digest as 32 lowercase hex characters, high nibble first; e.g. byte 0xA5
     * (-91) gives "a5". digest() resets the shared instance, so each call hashes only its own
     * input.
     */
    public static synchronized String getMD5String(String str) {
        String value = str;
        if (messagedigest != null) {
            messagedigest.update(str.getBytes());
            byte[] md = messagedigest.digest();
            StringBuilder builder = new StringBuilder(md.length * 2);
            char hexDigits[] = {
                    '0', '1', '2', '3', '4',
                    '5', '6', '7', '8', '9',
                    'a', 'b', 'c', 'd', 'e', 'f'
            };
            for (byte b : md) {
                char high = hexDigits[(b & 0xf0) >> 4];
                char low = hexDigits[b & 0x0f];
                builder.append(high);
                builder.append(low);
            }
            value = builder.toString();
        }
        return value;
    }

    /**
     * 获取运营商
     * wi-fi：4
     * 移动: 3
     * 联通: 2
     * 电信: 1
     * 未知: 0
     */
    public static int getNetWordType(Context context) {
        int type;
        // Wi-Fi takes precedence: type 4 is returned without looking at the SIM. Otherwise the SIM
        // operator code is compared with the listed values, where three codes give 3, one gives 2
        // and one gives 1. Any other code, an empty one or no telephony service leaves 0.
        if (isWifi(context)) {
            type = 4;
        } else {
            type = 0;
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                String operator = manager.getSimOperator();
                if (operator != null) {
                    if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
                        type = 3;
                    } else if (operator.equals("46001")) {
                        type = 2;
                    } else if (operator.equals("46003")) {
                        type = 1;
                    }
                }
            }
        }
        return type;

    }

    /**
     * Keys are appended as is and values URL-encoded as UTF-8, with null written as empty, joined
     * by '&' in the map's iteration order; e.g. {a="1 2", b=null} gives "a=1+2&b=" or "b=&a=1+2".
     */
    public static String getParams(@NonNull final HashMap<String, String> map) {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> item : map.entrySet()) {
                builder.append(item.getKey()).append("=")
                        .append(item.getValue() == null ? "" : URLEncoder.encode(item.getValue(), "utf-8"))
                        .append("&");
            }
            // Drops the trailing '&'. An empty map leaves nothing to drop, so this throws, the
            // error is logged and "" is returned.
            builder.deleteCharAt(builder.length() - 1);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        String result = builder.toString();
        Logger.d("http params: " + result);
        return result;
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetWorkAvailable(Context context) {
        // True only when a connectivity service exists, an active network is present and it
        // reports itself available.
        boolean isNetWork = false;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                isNetWork = true;
            }
        }
        return isNetWork;
    }

    public static boolean isPermissionGroupRequested(Context context) {
        // Checks the manifest rather than runtime grants: true only if requestedPermissions
        // contains every required entry. When both the running API and the target are below 29,
        // the list is READ_PHONE_STATE plus REQUIRED; otherwise it is REQUIRED alone. A miss logs
        // the whole list as an error, and any Throwable during lookup also gives false.
        boolean isRequested = false;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestePermission = null;
            if (packInfo != null) {
                requestePermission = packInfo.requestedPermissions;
            }

            String[] REQUIRED_PERMISSION_LIST;

            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                    && (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q)) {
                REQUIRED_PERMISSION_LIST = new String[PHONE_STATE.length + REQUIRED.length];
                System.arraycopy(PHONE_STATE, 0, REQUIRED_PERMISSION_LIST, 0,
                        PHONE_STATE.length);
                System.arraycopy(REQUIRED, 0, REQUIRED_PERMISSION_LIST,
                        PHONE_STATE.length, REQUIRED.length);
            } else {
                REQUIRED_PERMISSION_LIST = REQUIRED;
            }

            if (requestePermission != null && requestePermission.length > 0) {
                if (Arrays.asList(requestePermission).containsAll(Arrays.asList(REQUIRED_PERMISSION_LIST))) {
                    isRequested = true;
                }
            }
            if (!isRequested) {
                StringBuilder sb = new StringBuilder();
                for (String permission : REQUIRED_PERMISSION_LIST) {
                    sb.append(" ").append(permission).append(" ");
                }
                Logger.e(sb.toString() + "are required!");
            }
        } catch (Throwable t) {
            Logger.e(t);
            isRequested = false;
        }
        return isRequested;
    }

    public static boolean isPermissionGroupRequested(Context context, String[] permissionGroup) {
        // Checks runtime grants in array order and returns false at the first denied permission,
        // after logging a warning. It returns true only when all are granted or the group is
        // empty. For READ_PHONE_STATE with API and target both at 23 or above, the message depends
        // on whether both are still below 29.
        boolean isRequested = false;
        for (String permissionValue : permissionGroup) {
            if (context.checkCallingOrSelfPermission(permissionValue) ==
                    PackageManager.PERMISSION_DENIED) {
                String message;
                if (permissionValue.equals(PHONE_STATE[0])
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                            && (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q)) {
                        message = String.format("%s is required between android 26-29, not include 29", permissionValue);
                    } else {
                        message = String.format("%s is required in AndroidManifest.xml", permissionValue);
                    }
                } else {
                    message = String.format("%s is required in AndroidManifest.xml", permissionValue);
                }

                Logger.w(message, null);
                return isRequested;
            }
        }

        isRequested = true;
        return isRequested;
    }

    /**
     * 判断当前网络是否为WIFI
     */
    private static boolean isWifi(Context context) {
        // Counts as Wi-Fi only when the service and an active network both exist and the network's
        // type is TYPE_WIFI.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null && manager.getActiveNetworkInfo() != null
                && manager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
    }


}
