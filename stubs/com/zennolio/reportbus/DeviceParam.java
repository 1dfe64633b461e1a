// Stand-in for the XX report bus's device values (com.zennolio.reportbus.DeviceParam), whose core is
// not in the repo. The values are read with the Fendatro reporter's device helpers; the uuid is made
// once and kept in the XX preferences.
package com.zennolio.reportbus;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.fendatro.reporter.util.ReportUtil;
import com.zennolio.gamesdk.utils.SPUtils;

import java.util.UUID;

public class DeviceParam {

    private static Context app() {
        return Inspector.getInspector().getApplication();
    }

    public static String getAppVersionName() {
        return ReportUtil.getAppVersionName(app());
    }

    public static String getAppVersionCode() {
        return String.valueOf(ReportUtil.getAppVersionCode(app()));
    }

    public static String getOs() {
        return "Android";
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

    public static synchronized String getUUID() {
        String uuid = (String) SPUtils.get(app(), "report_uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SPUtils.put(app(), "report_uuid", uuid);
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
