/*
 * Lazily creates one process-wide thread pool sized from the CPU count. Its threads come from
 * MyThreadFactory, which is given a name label and the inherited mThreadMap. The constructor fixes
 * both pool sizes before building the delegate, because getDelegateExcutorService reads them.
 */
package com.calbedor.commontools.android.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求线程池管理类
 */
public final class AHPlatformNetworkExecutor extends AHBaseExecutorService {

	private static volatile AHPlatformNetworkExecutor mInstance;

	private AHPlatformNetworkExecutor() {
		// There are always at least four core threads: two CPUs still give 4, and eight CPUs give
		// 8.
		mCorePoolSize = Math.max(AHExecutorUtil.CPU_COUNT, 4);
		mMaxCorePoolSize = AHExecutorUtil.getMaximumPoolSize();
		// ThreadPoolExecutor throws IllegalArgumentException when the maximum is below the core
		// size, so the maximum is raised to match.
		if (mMaxCorePoolSize < mCorePoolSize) {
			mMaxCorePoolSize = mCorePoolSize;
		}
		mDelegatedExecutorService = getDelegateExcutorService();
	}

	@Override
	protected ExecutorService getDelegateExcutorService() {
		// The queue is effectively unbounded, so extra tasks wait in it instead of starting
		// threads above the core count.
		return new ThreadPoolExecutor(mCorePoolSize, mMaxCorePoolSize, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
				new MyThreadFactory("AHNetworkExecutor", mThreadMap), new MyDiscardOldestPolicy());
	}

	public static AHPlatformNetworkExecutor getInstance() {
		if (mInstance == null) {
			synchronized (AHPlatformNetworkExecutor.class) {
				if (mInstance == null) {
					mInstance = new AHPlatformNetworkExecutor();
				}
			}
		}
		return mInstance;
	}

}
