/*
 * Static factory methods that mirror the java.util.concurrent.Executors set. Each one passes its
 * arguments unchanged to the method of the same name on AHCustomExecutors and returns that result.
 * The overloads that take a ThreadFactory let the caller control thread creation, for example by
 * using MyThreadFactory to record threads in a map.
 */
package com.calbedor.commontools.android.concurrent;

import com.calbedor.asm.concurrent.AHCustomExecutors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public class AHExecutors {
    public static ExecutorService newFixedThreadPool(int nThreads) {
        return AHCustomExecutors.newFixedThreadPool(nThreads);
    }

    public static ExecutorService newFixedThreadPool(int nThreads, ThreadFactory threadFactory) {
        return AHCustomExecutors.newFixedThreadPool(nThreads, threadFactory);
    }

    public static ExecutorService newSingleThreadExecutor() {
        return AHCustomExecutors.newSingleThreadExecutor();
    }


    public static ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory) {
        return AHCustomExecutors.newSingleThreadExecutor(threadFactory);
    }

    public static ExecutorService newCachedThreadPool() {
        return AHCustomExecutors.newCachedThreadPool();
    }

    public static ExecutorService newCachedThreadPool(ThreadFactory threadFactory) {
        return AHCustomExecutors.newCachedThreadPool(threadFactory);
    }

    public static ScheduledExecutorService newSingleThreadScheduledExecutor() {
        return AHCustomExecutors.newSingleThreadScheduledExecutor();

    }

    public static ScheduledExecutorService newSingleThreadScheduledExecutor(ThreadFactory threadFactory) {
        return AHCustomExecutors.newSingleThreadScheduledExecutor(threadFactory);
    }

    /**
     * corePoolSize is passed on as given; this class adds no checks or defaults of its own.
     */
    public static ScheduledExecutorService newScheduledThreadPool(int corePoolSize) {
        return AHCustomExecutors.newScheduledThreadPool(corePoolSize);
    }

    public static ScheduledExecutorService newScheduledThreadPool(int corePoolSize, ThreadFactory threadFactory) {
        return AHCustomExecutors.newScheduledThreadPool(corePoolSize, threadFactory);
    }

}
