package com.fendatro.reporter.async.task;

import com.fendatro.basecommonlibrary.model.HeartCallbackWraper;
import com.fendatro.reporter.Reporter;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.reporter.async.net.HttpServer;

/**
 * Polls the customer-service and message centre and hands the reply to the observers on this
 * thread.
 */
public class CustomerAndMsgTask implements Runnable {

    @Override
    public void run() {
        String url = TaskMaker.getInstance().getReportAssemble().getUrlConfig().getCustomUrl();
        String result = HttpServer.post(url, null, Reporter.copyGameParams());
        if (HttpServer.isSuccess(result)) {
            HeartCallbackWraper wraper = new HeartCallbackWraper();
            wraper.setType("custom_msg");
            wraper.setData(result);
            wraper.setThreadName(Thread.currentThread().getName());
            Reporter.dispatch(wraper);
        }
    }
}
