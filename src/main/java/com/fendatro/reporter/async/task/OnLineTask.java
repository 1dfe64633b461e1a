package com.fendatro.reporter.async.task;

import com.fendatro.basecommonlibrary.model.HeartCallbackWraper;
import com.fendatro.reporter.Reporter;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.reporter.async.net.HttpServer;

import java.util.HashMap;

/**
 * Sends one heartbeat. The reply carries the anti-addiction (fcm) state and is handed to the
 * observers for the main thread.
 */
public class OnLineTask implements Runnable {

    private final HashMap<String, String> params;

    public OnLineTask(HashMap<String, String> params) {
        this.params = params;
    }

    @Override
    public void run() {
        String url = TaskMaker.getInstance().getReportAssemble().getUrlConfig().getHeartUrl();
        String result = HttpServer.post(url, null, params);
        if (HttpServer.isSuccess(result)) {
            HeartCallbackWraper wraper = new HeartCallbackWraper();
            wraper.setType("fcm");
            wraper.setData(result);
            wraper.setThreadName("main");
            Reporter.dispatch(wraper);
        }
    }
}
