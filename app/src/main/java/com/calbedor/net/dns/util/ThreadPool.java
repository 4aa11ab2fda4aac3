package com.calbedor.net.dns.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The pool of the DNS queries and the network library's background work.
 */
public class ThreadPool {

    private static final ThreadPool sInstance = new ThreadPool();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static ThreadPool getInstance() {
        return sInstance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    public <T> Future<T> submit(Callable<T> callable) {
        return mExecutor.submit(callable);
    }
}
