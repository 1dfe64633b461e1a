package com.fendatro.reporter.async.task;

import com.fendatro.reporter.Reporter;
import com.fendatro.reporter.async.ThreadWorker.RenderHorn;
import com.fendatro.reporter.pojo.Report;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Queues one event in the local database; every BATCH queued events start a batch push.
 */
public class IntervalTask implements Runnable {

    static final int BATCH = 10;

    private final Map<String, String> params;
    private final AtomicInteger overLoadNumber;

    public IntervalTask(Map<String, String> params, AtomicInteger overLoadNumber) {
        this.params = params;
        this.overLoadNumber = overLoadNumber;
    }

    @Override
    public void run() {
        Report report = SinglePushTask.toReport(params);
        report.setIs_right_now(false);
        SinglePushTask.dao().insert(report);
        if (overLoadNumber.incrementAndGet() >= BATCH) {
            Reporter.deliver(RenderHorn.MSG_PUSH, null);
        }
    }
}
