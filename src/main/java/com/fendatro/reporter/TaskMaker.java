package com.fendatro.reporter;

import android.app.Application;
import android.content.Context;

import com.fendatro.reporter.async.ThreadWorker;
import com.fendatro.reporter.util.Logger;

/**
 * Holds the reporter's state: the application, its settings and the worker thread that queues
 * every report.
 */
public class TaskMaker {

    public interface InitCallback {
        void onSuccess();
    }

    private static final TaskMaker instance = new TaskMaker();

    private Application application;
    private ReportAssemble reportAssemble;
    private ThreadWorker threadWorker;
    private volatile boolean initEd;

    public static TaskMaker getInstance() {
        return instance;
    }

    /**
     * Runs once; later calls are ignored.
     */
    public synchronized void init(Context context, ReportAssemble assemble, InitCallback callback) {
        if (initEd) {
            return;
        }
        application = (Application) context.getApplicationContext();
        reportAssemble = assemble;
        if (!assemble.isDebug()) {
            Logger.DEBUG = false;
        }
        threadWorker = new ThreadWorker(assemble);
        threadWorker.setDaemon(true);
        threadWorker.start();
        threadWorker.getLooper();
        initEd = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public boolean isInitEd() {
        return initEd;
    }

    public Application getApplication() {
        return application;
    }

    public ReportAssemble getReportAssemble() {
        return reportAssemble;
    }

    public ThreadWorker getThreadWorker() {
        return threadWorker;
    }
}
