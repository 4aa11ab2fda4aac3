/*
 * Holds a single shared pool of two threads, built when the class loads. getInstance returns its
 * one instance, and execute hands work to that pool.
 */
package com.calbedor.net.file;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FileDownloadHttpThreadPool {
	private static final String TAG = "ThreadPool";

	public static final int FILE_DOWNLOAD_HTTP_THREAD_POOL_COUNT = 2;

	/**
	 * 线程池
	 */
	private static final Executor THREAD_POOL;

	/**
	 * 全局唯一的线程池
	 */
	private static FileDownloadHttpThreadPool sThreadPool = new FileDownloadHttpThreadPool();

	static {
		// With a fixed pool, only two runnables run at once; the rest wait in the pool's queue.
		THREAD_POOL = Executors.newFixedThreadPool(FILE_DOWNLOAD_HTTP_THREAD_POOL_COUNT);
	}

	private FileDownloadHttpThreadPool() {
	}

	public static FileDownloadHttpThreadPool getInstance() {
		return sThreadPool;
	}

	public void execute(Runnable runnable) {
		THREAD_POOL.execute(runnable);
	}

}
