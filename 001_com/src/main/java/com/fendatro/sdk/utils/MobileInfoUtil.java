package com.fendatro.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Hardware facts sent with every request; sizes in bytes, "" when unknown.
 */
public class MobileInfoUtil {

    /** Total RAM from /proc/meminfo. */
    public static String getRamTotalMemory() {
        String kb = HardWareUtils.getMemInfoIype(HardWareUtils.MemoryMsg.TOTAL_MEMORY);
        try {
            return String.valueOf(Long.parseLong(kb) * 1024);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getRamAvailableMemory(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            return String.valueOf(info.availMem);
        } catch (Exception e) {
            return "";
        }
    }

    /** The "Hardware" line of /proc/cpuinfo, else Build.HARDWARE. */
    public static String getCpuHardWare() {
        String value = readLine("/proc/cpuinfo", "Hardware");
        return value.isEmpty() ? android.os.Build.HARDWARE : value;
    }

    /** Highest frequency of cpu0 in kHz. */
    public static String getCpuMaxFrep() {
        return readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", null);
    }

    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getRomTotalMemory() {
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            return String.valueOf(statFs.getTotalBytes());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getRomAvailableMemory() {
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            return String.valueOf(statFs.getAvailableBytes());
        } catch (Exception e) {
            return "";
        }
    }

    /** "width*height" in pixels. */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** The value after ':' on the first line starting with key, or the first line when key is null. */
    private static String readLine(String path, String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (key == null) {
                    return line.trim();
                }
                if (line.startsWith(key) && line.contains(":")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            // not readable on this device
        }
        return "";
    }
}
