/*
 * Each create call builds a new LetvBaseThreadPool, and its threads start at once.
 */
package com.letv.component.core.async;

public class LetvThreadPoolFactory
{
	
	private static final ThreadPoolOptions defaultOptions = new ThreadPoolOptions();
	static
	{
		defaultOptions.priority=Thread.NORM_PRIORITY;
		defaultOptions.size = 1;
		defaultOptions.waitPeriod = 100;
		defaultOptions.isReplayFailTask = false;
	}
	
	public static LetvBaseThreadPool create(ThreadPoolOptions options)
	{
		return initialize(options);
	}
	
	private static LetvBaseThreadPool initialize(ThreadPoolOptions options)
	{
		ThreadPoolOptions options1 = options;
		if(options1==null)
		{
			// A null argument falls back to shared defaults: one thread at NORM_PRIORITY, a 100 ms
			// wait, and no replay of failed tasks.
			options1 = defaultOptions;
		}
		LetvBaseThreadPool threadPool = new LetvBaseThreadPool(options1);
		return threadPool;
	}
}
