/*
 * A lazily created, process-wide pool for log work. Its size does not depend on the processor
 * count, and its threads run at priority 7, above Thread.NORM_PRIORITY of 5.
 */
package com.calbedor.commontools.android.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AHPlatformLogExecutor extends AHBaseExecutorService {
    private static volatile AHPlatformLogExecutor mInstance;

    private AHPlatformLogExecutor() {
        // The core size is fixed at 4 and the maximum is 4 * 2 + 1 = 9, so with these values the
        // check below never raises the maximum.
        mCorePoolSize = 4;
        mMaxCorePoolSize = AHExecutorUtil.getMaximumPoolSize(mCorePoolSize);
        if (mMaxCorePoolSize < mCorePoolSize) {
            mMaxCorePoolSize = mCorePoolSize;
        }
        mDelegatedExecutorService = getDelegateExcutorService();

    }

    @Override
    protected ExecutorService getDelegateExcutorService() {
        // Unlike the CPU and IO pools, core threads here do not time out and keep-alive stays at
        // 30 s. Started core threads therefore stay alive unless the base class checks turn on
        // core timeout while enlarging the pool.
        ThreadPoolExecutor excutorService =
                new ThreadPoolExecutor(mCorePoolSize, mMaxCorePoolSize, 30,
                        TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
                        new MyThreadFactory("LogExecutor", mThreadMap, 7),
                        new MyDiscardOldestPolicy()
                );
        return excutorService;
    }

    static volatile int index = 0;

    public static AHPlatformLogExecutor getInstance() {
        if (mInstance == null) {
            synchronized (AHPlatformLogExecutor.class) {
                if (mInstance == null) {
                    mInstance = new AHPlatformLogExecutor();
                }
            }
        }
        return mInstance;
    }
}
