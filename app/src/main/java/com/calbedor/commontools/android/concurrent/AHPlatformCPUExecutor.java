/*
 * A lazily created, process-wide pool for CPU-bound work built on AHBaseExecutorService. The
 * constructor fixes the core and maximum sizes before it builds the delegate, because
 * getDelegateExcutorService reads both fields.
 */
package com.calbedor.commontools.android.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AHPlatformCPUExecutor extends AHBaseExecutorService {
    private static volatile AHPlatformCPUExecutor mInstance;

    private AHPlatformCPUExecutor() {
        // The core size is the processor count with a floor of 3, plus one: 2 cores give 4 and 8
        // give 9. With 1 core, the default maximum of 3 is raised to 4 below.
        mCorePoolSize = Math.max(AHExecutorUtil.CPU_COUNT, 3) + 1;
        if (mMaxCorePoolSize < mCorePoolSize) {
            mMaxCorePoolSize = mCorePoolSize;
        }
        mDelegatedExecutorService = getDelegateExcutorService();
    }

    @Override
    protected ExecutorService getDelegateExcutorService() {
        // With a queue of capacity Integer.MAX_VALUE, ThreadPoolExecutor adds threads beyond the
        // core size only when the queue is full, so the core size set by the base class checks
        // limits concurrency.
        ThreadPoolExecutor threadPoolExecutor =
                new ThreadPoolExecutor(mCorePoolSize, mMaxCorePoolSize, 30,
                        TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
                        new MyThreadFactory("AHCPUExecutor", mThreadMap),
                        new MyDiscardOldestPolicy()
                );
        // Replaces the 30 s keep-alive passed above. Because core threads may also time out, an
        // idle pool shrinks to no threads after 20 s.
        threadPoolExecutor.setKeepAliveTime(20, TimeUnit.SECONDS);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }


    public static AHPlatformCPUExecutor getInstance() {
        // Double-checked locking: the volatile field lets threads that skip the lock see a fully
        // constructed instance.
        if (mInstance == null) {
            synchronized (AHPlatformCPUExecutor.class) {
                if (mInstance == null) {
                    mInstance = new AHPlatformCPUExecutor();
                }
            }
        }
        return mInstance;
    }
}
