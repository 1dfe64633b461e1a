package com.fendatro.reporter.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the network and database work of the reporter off the worker thread.
 */
public class NosExecutor {

    private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "NosExecutor");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static ExecutorService getNOSExecutor() {
        return executor;
    }
}
