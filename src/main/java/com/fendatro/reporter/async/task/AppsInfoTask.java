package com.fendatro.reporter.async.task;

import android.content.pm.PackageInfo;

import com.fendatro.reporter.Reporter;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.reporter.async.net.HttpServer;
import com.fendatro.reporter.util.FileUtil;

import org.json.JSONArray;

import java.util.HashMap;

/**
 * Sends the list of installed packages, at most once per appsInfo interval. The time of the last
 * accepted list is kept in the app's files.
 */
public class AppsInfoTask implements Runnable {

    private static final String TIME_CACHE = "fendatro_appsinfo_time";

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        long last = 0;
        try {
            last = Long.parseLong(FileUtil.getJsonFromCache(TIME_CACHE));
        } catch (NumberFormatException e) {
            // never sent
        }
        if (now - last < TaskMaker.getInstance().getReportAssemble().getAppsInfoInternalTime()) {
            return;
        }
        JSONArray data = new JSONArray();
        for (PackageInfo info : TaskMaker.getInstance().getApplication().getPackageManager().getInstalledPackages(0)) {
            data.put(info.packageName);
        }
        HashMap<String, String> request = Reporter.copyGameParams();
        request.put("data", data.toString());
        String url = TaskMaker.getInstance().getReportAssemble().getUrlConfig().getAdUrl();
        if (HttpServer.isSuccess(HttpServer.post(url, null, request))) {
            FileUtil.addJsonToCache(String.valueOf(now), TIME_CACHE);
        }
    }
}
