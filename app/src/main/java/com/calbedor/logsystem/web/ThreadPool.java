/*
 * A singleton whose execute passes each Runnable straight to the shared AHPlatformLogExecutor
 * instance, keeping no threads of its own.
 */
package com.calbedor.logsystem.web;

import com.calbedor.commontools.android.concurrent.AHPlatformLogExecutor;

@Deprecated
public class ThreadPool {
    private static ThreadPool sThreadPool = new ThreadPool();

    public static ThreadPool getInstance() {
        return sThreadPool;
    }

    public void execute(Runnable runnable) {
        AHPlatformLogExecutor.getInstance().execute(runnable);
    }

}
