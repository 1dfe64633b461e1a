package com.renreria.crash;

import android.content.Context;

import com.fendatro.SDK;
import com.fendatro.sdk.net.status.BaseInfo;
import com.renreria.crash.task.XReportTask;

import java.io.File;

import xcrash.XCrash;

/**
 * Uploads the native crash records (xCrash tombstones) left by earlier runs of the game.
 */
public class ZDCrash {

    private static final ZDCrash instance = new ZDCrash();

    private Context context;
    private String platform;

    public static ZDCrash getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public String getPlatform() {
        return platform;
    }

    /**
     * Reports each native tombstone in xCrash's log folder (by default "tombstones" in the app's
     * files) on a background thread; a record is deleted once the server took it.
     */
    public void reportCrash() {
        context = SDK.getInstance().getActivity();
        platform = BaseInfo.gChannelId;
        if (context == null) {
            Logger.i("reportCrash: no activity");
            return;
        }
        String logDir = XCrash.getLogDir() != null ? XCrash.getLogDir() : context.getFilesDir() + "/tombstones";
        final File[] files = new File(logDir).listFiles();
        if (files == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (File file : files) {
                    if (file.getName().endsWith(".native.xcrash")) {
                        new XReportTask(file.getAbsolutePath()).doAction();
                    }
                }
            }
        }, "ZDCrash").start();
    }
}
