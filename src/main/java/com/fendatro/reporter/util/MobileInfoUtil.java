/*
 * Collects hardware figures for reporting: CPU core count, hardware name, top frequency and first
 * cpuinfo line, RAM and data-partition sizes, and screen pixels. The static methods are
 * independent, and every byte count is divided by unit_size, so reported sizes depend on the API
 * level.
 */
package com.fendatro.reporter.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class MobileInfoUtil {

    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            // Pattern.matches needs the whole name to match, so only cpu0 to cpu9 count and
            // entries such as cpufreq never do.
            return Pattern.matches("cpu[0-9]", path);
        }
    };
    /**
     * 1024 up to API 24 (N) and 1000 afterwards; e.g. 2,000,000 bytes report as 1953 or 2000.
     */
    private static final int unit_size = Build.VERSION.SDK_INT <= Build.VERSION_CODES.N ? 1024 : 1000;

    public static int getCpuCores() {
        int cores;
        try {
            File cpuDir = new File("/sys/devices/system/cpu/");
            // listFiles gives null if the directory can't be listed; the resulting exception is
            // caught and reported as 0 cores.
            File[] files = cpuDir.listFiles(CPU_FILTER);
            cores = files.length;
        } catch (Exception e) {
            cores = 0;
        }
        return cores;
    }

    public static String getCpuHardWare() {
        return Build.HARDWARE;
    }

    public static String getCpuMaxFrep() {
        String result = "";
        String command = "/system/bin/cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
        try {
            Process process = new ProcessBuilder(command.split("\\s+")).start();
            InputStream is = process.getInputStream();
            byte[] bytes = new byte[24];
            // Each read converts the whole 24-byte buffer. parseDouble ignores the surrounding
            // whitespace and zero bytes, then the value is divided by 1000 and truncated, e.g.
            // "1804800" gives "1804". Any failure gives "".
            while (is.read(bytes) != -1) {
                result += new String(bytes);
            }
            is.close();
            if (!TextUtils.isEmpty(result)) {
                double cpu = Double.parseDouble(result);
                result = String.valueOf((int) (cpu / 1000));
            }
        } catch (Exception e) {
            result = "";
        }
        return result.trim();
    }

    public static String getCpuName() {
        String result = "";
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String line = br.readLine();
            br.close();
            // Only the first line is read, and the text after its first colon and the whitespace
            // that follows is returned, e.g. "name\t: abc def" gives "abc def".
            String[] array = line.split(":\\s+", 2);
            result = array[1];
        } catch (IOException e) {
        }
        return result;
    }

    public static String getRamAvailableMemory(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(mi);
        }
        long mb = mi.availMem / unit_size;
        return String.valueOf(mb);
    }

    public static String getRamTotalMemory() {
        long total = 0;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            String[] arrayOfString = br.readLine().split("\\s+");
            for (String num : arrayOfString) {
            }
            // Field 1 of the first line is read as a kB count and turned into bytes; e.g.
            // "MemTotal: 3813432 kB" gives 3904954368 bytes, reported as 3813432 or 3904954. Any
            // failure leaves 0.
            total = Long.valueOf(arrayOfString[1]) * 1024L;
            br.close();
        } catch (Exception e) {
        }
        long mb = total / unit_size;
        return String.valueOf(mb);
    }

    public static String getRomAvailableMemory() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        // The long block getter is used from API 18 (JELLY_BEAN_MR2) and the int one before it.
        // Blocks times block size gives the bytes available on the data partition.
        long availableBlocks = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? stat.getAvailableBlocksLong() : stat.getAvailableBlocks();
        return String.valueOf(availableBlocks * blockSize / unit_size);
    }

    public static String getRomTotalMemory() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return String.valueOf(totalBlocks * blockSize / unit_size);
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return screenWidth + "x" + screenHeight;
    }

}
