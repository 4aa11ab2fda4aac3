/*
 * Holds a single shared pool of two threads for posting files, built when the class loads.
 * getInstance returns its one instance, and execute hands runnables to that pool.
 */
package com.calbedor.net.file;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FilePostHttpThreadPool {
	
	/**
	 * 默认线程池线程数
	 */
	public static final int FILE_POST_THREAD_POOL_COUNT = 2;
	

	private static final String TAG = "ThreadPool";

	/**
	 * 线程池
	 */
	private static final Executor THREAD_POOL;

	/**
	 * 全局唯一的线程池
	 */
	private static FilePostHttpThreadPool sThreadPool = new FilePostHttpThreadPool();

	static {
		// Only two posts run at once; any others wait in the queue of the fixed pool.
		THREAD_POOL = Executors.newFixedThreadPool(FILE_POST_THREAD_POOL_COUNT);
	}

	private FilePostHttpThreadPool() {
	}

	public static FilePostHttpThreadPool getInstance() {
		return sThreadPool;
	}

	public void execute(Runnable runnable) {
		THREAD_POOL.execute(runnable);
	}

}
