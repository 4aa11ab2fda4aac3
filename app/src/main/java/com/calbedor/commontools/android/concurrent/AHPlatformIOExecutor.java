/*
 * A lazily created, process-wide pool for I/O work. It has the same structure as the CPU pool and
 * differs only in its maximum size and thread name.
 */
package com.calbedor.commontools.android.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AHPlatformIOExecutor extends AHBaseExecutorService {
    private static volatile AHPlatformIOExecutor mInstance;

    private AHPlatformIOExecutor() {
        mCorePoolSize = Math.max(AHExecutorUtil.CPU_COUNT, 3) + 1;
        // The maximum is twice the processor count, raised to the core size when lower. With 1
        // core, core is 4 and the maximum of 2 is raised to 4; with 8 cores, core is 9 and the
        // maximum is 16. This maximum also caps the growth done by checkBlocked and checkOvertime.
        mMaxCorePoolSize = AHExecutorUtil.CPU_COUNT * 2;
        if (mMaxCorePoolSize < mCorePoolSize) {
            mMaxCorePoolSize = mCorePoolSize;
        }

        mDelegatedExecutorService = getDelegateExcutorService();
        ((ThreadPoolExecutor) mDelegatedExecutorService).allowCoreThreadTimeOut(true);
    }

    @Override
    protected ExecutorService getDelegateExcutorService() {
        ThreadPoolExecutor excutorService =
                new ThreadPoolExecutor(mCorePoolSize, mMaxCorePoolSize, 30,
                        TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
                        new MyThreadFactory("AHIOExecutor", mThreadMap),
                        new MyDiscardOldestPolicy()
                );
        // Keep-alive becomes 20 s instead of the 30 s above, and core threads time out too, so an
        // idle pool releases all of its threads.
        excutorService.setKeepAliveTime(20, TimeUnit.SECONDS);
        excutorService.allowCoreThreadTimeOut(true);
        return excutorService;
    }

    public static AHPlatformIOExecutor getInstance() {
        // Double-checked locking on the volatile field, so only one instance is built even when
        // callers race.
        if (mInstance == null) {
            synchronized (AHPlatformIOExecutor.class) {
                if (mInstance == null) {
                    mInstance = new AHPlatformIOExecutor();
                }
            }
        }
        return mInstance;
    }
}
