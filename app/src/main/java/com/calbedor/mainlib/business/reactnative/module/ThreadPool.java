/*
 * Sends submitted runnables to the shared platform CPU executor through one eagerly created
 * instance that holds no state.
 */
package com.calbedor.mainlib.business.reactnative.module;

import com.calbedor.commontools.android.concurrent.AHPlatformCPUExecutor;

public class ThreadPool {

    private static ThreadPool sThreadPool = new ThreadPool();

    private ThreadPool() {
    }

    @Deprecated
    public static ThreadPool getInstance() {
        return sThreadPool;
    }

    public void execute(Runnable runnable) {
        // Delegates directly, so no queueing or ordering happens here.
        AHPlatformCPUExecutor.getInstance().execute(runnable);
    }

}
