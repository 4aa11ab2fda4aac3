package com.pingan.mini.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's worker threads: a small pool for requests and background work.
 */
public class TaskExecutor {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static ExecutorService getInstance() {
        return EXECUTOR;
    }

    public static ExecutorService backgroundExecutor() {
        return EXECUTOR;
    }

    public static ExecutorService defaultExecutor() {
        return EXECUTOR;
    }
}
