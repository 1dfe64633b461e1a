package com.fendatro.reporter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.fendatro.reporter.util.FileUtil;
import com.fendatro.reporter.util.ReportUtil;

import java.util.UUID;

/**
 * Device and app values sent with every report, read through the reporter's application.
 */
public class DeviceUtil {

    private static final String UUID_CACHE = "fendatro_report_uuid";

    private static Context app() {
        return TaskMaker.getInstance().getApplication();
    }

    public static String getOs() {
        return "Android";
    }

    public static String getAppVersionName() {
        return ReportUtil.getAppVersionName(app());
    }

    public static String getAppVersionCode() {
        return String.valueOf(ReportUtil.getAppVersionCode(app()));
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getNetWordType() {
        return String.valueOf(ReportUtil.getNetWordType(app()));
    }

    /**
     * Made once and kept in the app's files, so it stays the same across starts.
     */
    public static synchronized String getUUID() {
        String uuid = FileUtil.getJsonFromCache(UUID_CACHE);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            FileUtil.addJsonToCache(uuid, UUID_CACHE);
        }
        return uuid;
    }

    public static String getMemoy() {
        return ReportUtil.getRamTotalMemory();
    }

    public static String getCpuHardWare() {
        return ReportUtil.getCpuHardWare();
    }

    public static int getCpuCount() {
        return ReportUtil.getCpuCores();
    }

    public static String getCpuMaxFrequency() {
        return ReportUtil.getCpuMaxFrep();
    }

    public static String getDiskSize() {
        return ReportUtil.getRomTotalMemory();
    }

    public static String getRemainDiskSize() {
        return ReportUtil.getRomAvailableMemory();
    }

    public static String getResolution() {
        return ReportUtil.getScreenResolution(app());
    }
}
