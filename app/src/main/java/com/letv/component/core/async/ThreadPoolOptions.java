/*
 * Settings read by LetvBaseThreadPool; threadPoolName plus an index names each thread.
 */
package com.letv.component.core.async;

public class ThreadPoolOptions
{
	public int size;
	public int waitPeriod;
	public boolean isReplayFailTask;
	public int priority;
	public String threadPoolName = "threadPool";
}
