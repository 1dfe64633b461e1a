package com.fendatro.reporter.async.task;

import com.fendatro.reporter.Reporter;
import com.fendatro.reporter.async.ThreadWorker.RenderHorn;
import com.fendatro.reporter.db.IDB;
import com.fendatro.reporter.pojo.Report;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends the oldest queued events in one request and removes them once the server took them.
 */
public class MultiplePushTask implements Runnable {

    private static final int LIMIT = 50;

    private final AtomicInteger overLoadNumber;

    public MultiplePushTask(AtomicInteger overLoadNumber) {
        this.overLoadNumber = overLoadNumber;
    }

    /**
     * One batch at a time, so no event is sent twice.
     */
    @Override
    public void run() {
        synchronized (MultiplePushTask.class) {
            push();
        }
    }

    private void push() {
        IDB<Report> dao = SinglePushTask.dao();
        ArrayList<Report> reports = dao.query(new String[]{"0", String.valueOf(LIMIT)});
        if (reports.isEmpty() || !SinglePushTask.push(reports)) {
            return;
        }
        // Sent rows are flagged 1, then all flagged rows are removed together.
        for (Report report : reports) {
            dao.update(true, new String[]{report.getId()});
        }
        dao.delete("is_right_now = 1");
        overLoadNumber.set(0);
        if (reports.size() == LIMIT) {
            Reporter.deliver(RenderHorn.MSG_PUSH, null);
        }
    }
}
