/*
 * Runs network tasks by handing each Runnable to one shared static Executor; any exception thrown
 * while submitting is caught and its message passed to L.e instead of reaching the caller.
 */
package com.calbedor.advertsdk.common.net.schedule;

import com.calbedor.advertsdk.common.util.L;
import com.calbedor.commontools.android.concurrent.AHPlatformIOExecutor;

import java.util.concurrent.Executor;

public final class HttpTaskScheduler {

	/**
	 * Public and not final, so other code can replace the executor that every later execute call
	 * submits to.
	 */
	public static Executor threadPoolExecutor = AHPlatformIOExecutor.getInstance();
	private static HttpTaskScheduler instance;

	private static HttpTaskScheduler getInstance() {
		if (instance == null) {
			synchronized (HttpTaskScheduler.class) {
				if (instance == null) {
					instance = new HttpTaskScheduler();
				}
			}
		}
		return instance;
	}

	private HttpTaskScheduler() {
	}

	public static void execute(Runnable runnable){
		try {
			HttpTaskScheduler.getInstance();
			HttpTaskScheduler.threadPoolExecutor.execute(runnable);
		} catch (Exception e) {
			L.e(e.getMessage());
		}
	}
}
