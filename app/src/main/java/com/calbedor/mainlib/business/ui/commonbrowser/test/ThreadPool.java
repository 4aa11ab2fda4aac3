/*
 * Sends work to the shared platform IO executor through one static instance, and cancels futures
 * by interrupting them.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.test;

import com.calbedor.commontools.android.concurrent.AHPlatformIOExecutor;

import java.util.concurrent.FutureTask;

class ThreadPool {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private static ThreadPool sThreadPool = new ThreadPool();

    public ThreadPool() {
    }

    public static ThreadPool getInstance() {
        return sThreadPool;
    }

    public void execute(Runnable r) {
        AHPlatformIOExecutor.getInstance().execute(r);
    }

    /**
     * A FutureTask is itself a Runnable, so its result is read from the task after the executor
     * runs it.
     */
    public void execute(FutureTask futureTask) {
        AHPlatformIOExecutor.getInstance().execute(futureTask);
    }

    public void cancel(FutureTask futureTask) {
        // Passing true interrupts the worker thread if the task is already running.
        futureTask.cancel(true);
    }
}
