/*
 * Lazily creates one process-wide thread pool with at least ten core threads. Its threads come
 * from MyThreadFactory with their own label and the inherited mThreadMap. Both sizes are set
 * before the delegate is built, because getDelegateExcutorService reads them.
 */
package com.calbedor.commontools.android.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片加载线程池管理类
 */
public final class AHPlatformPictureExecutor extends AHBaseExecutorService {

	private static volatile AHPlatformPictureExecutor mInstance;

	private AHPlatformPictureExecutor() {
		// Four CPUs still give 10 core threads, and sixteen CPUs give 16.
		mCorePoolSize = Math.max(AHExecutorUtil.CPU_COUNT, 10);
		mMaxCorePoolSize = AHExecutorUtil.getMaximumPoolSize();
		// This clamp keeps the constructor valid: ThreadPoolExecutor rejects a maximum below the
		// core size.
		if (mMaxCorePoolSize < mCorePoolSize) {
			mMaxCorePoolSize = mCorePoolSize;
		}
		mDelegatedExecutorService = getDelegateExcutorService();
	}

	@Override
	protected ExecutorService getDelegateExcutorService() {
		return new ThreadPoolExecutor(mCorePoolSize, mMaxCorePoolSize, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
				new MyThreadFactory("AHPictureExecutor", mThreadMap), new MyDiscardOldestPolicy());
	}

	/**
	 * This is double-checked locking: the volatile field makes the fully built instance visible to
	 * threads that skip the lock.
	 */
	public static AHPlatformPictureExecutor getInstance() {
		if (mInstance == null) {
			synchronized (AHPlatformPictureExecutor.class) {
				if (mInstance == null) {
					mInstance = new AHPlatformPictureExecutor();
				}
			}
		}
		return mInstance;
	}



}
