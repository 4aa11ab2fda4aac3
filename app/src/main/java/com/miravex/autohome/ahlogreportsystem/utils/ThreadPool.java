/*
 * Runs tasks on one shared static executor, a fixed pool of six threads by default, behind a
 * singleton. setExecutor replaces that executor for every caller, and later execute calls use the
 * new one.
 */
package com.miravex.autohome.ahlogreportsystem.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadPool {

	private static final int CPU_COUNT = Runtime.getRuntime()
			.availableProcessors();
	private static Executor THREAD_POOL = Executors.newFixedThreadPool(6);
	private static ThreadPool sThreadPool = new ThreadPool();

	public static ThreadPool getInstance() {
		return sThreadPool;
	}

	public static int getCpuCount() {
		return CPU_COUNT;
	}

	/**
	 * Constructor
	 */
	public ThreadPool() {
	}

	public void execute(Runnable command) {
		THREAD_POOL.execute(command);
	}
	
	public void setExecutor(Executor executor){
		THREAD_POOL = executor;
	}
	
	

}
