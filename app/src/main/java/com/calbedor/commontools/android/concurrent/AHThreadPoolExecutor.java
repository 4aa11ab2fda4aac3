/*
 * Lazily creates one process-wide general-purpose pool. Unlike the other pools, its core threads
 * may expire when idle. Sizes are computed first, then the delegate is built from them and
 * reconfigured.
 */
package com.calbedor.commontools.android.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 多线程管理类
 */
public final class AHThreadPoolExecutor extends AHBaseExecutorService {

	private static volatile AHThreadPoolExecutor mInstance;

	private AHThreadPoolExecutor() {
		// With 2 CPUs, core is max(2,3)+1 = 4 and the maximum is 2*4 = 8. With 1 CPU, core is 4,
		// and the maximum of 4 needs no change.
		mCorePoolSize = Math.max(AHExecutorUtil.CPU_COUNT, 3) + 1;
		// ThreadPoolExecutor throws java.lang.IllegalArgumentException
		// if maximumPoolSize < corePoolSize
		mMaxCorePoolSize = AHExecutorUtil.CPU_COUNT * 4;
		if (mMaxCorePoolSize < mCorePoolSize) {
			mMaxCorePoolSize = mCorePoolSize;
		}
		// After this the core threads also time out after the same 30 seconds idle, so the pool
		// can shrink to zero threads. The cast holds because getDelegateExcutorService builds a
		// ThreadPoolExecutor.
		mDelegatedExecutorService = getDelegateExcutorService();
		((ThreadPoolExecutor) mDelegatedExecutorService).allowCoreThreadTimeOut(true);
	}

	@Override
	protected ExecutorService getDelegateExcutorService() {
		// Because the queue is unbounded, the pool seldom grows beyond its core count.
		return new ThreadPoolExecutor(mCorePoolSize, mMaxCorePoolSize, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
				new MyThreadFactory("AHThreadPoolExecutor", mThreadMap), new MyDiscardOldestPolicy());
	}

	public static AHThreadPoolExecutor getInstance() {
		if (mInstance == null) {
			synchronized (AHThreadPoolExecutor.class) {
				if (mInstance == null) {
					mInstance = new AHThreadPoolExecutor();
				}
			}
		}
		return mInstance;
	}

}
