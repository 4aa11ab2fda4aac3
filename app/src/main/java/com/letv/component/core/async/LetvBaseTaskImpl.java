/*
 * Holds the cancel flag and a single pool shared by every task subclass. The pool is built once,
 * when the class loads, with three threads at NORM_PRIORITY+1 and a 1000 ms wait.
 */
package com.letv.component.core.async;

public abstract class LetvBaseTaskImpl implements LetvBaseTask{
	protected boolean isCancel = false;
	protected static LetvBaseThreadPool mThreadPool;
	
	static
	{
		ThreadPoolOptions options = new ThreadPoolOptions();
		options.priority=Thread.NORM_PRIORITY+1;
		options.size = 3;
		options.waitPeriod = 1000;
		options.isReplayFailTask = false;
		mThreadPool = LetvThreadPoolFactory.create(options);
	}
	@Override
	public void cancel()
	{
		isCancel = true;
		if (mThreadPool!=null)
		{
			// Only a task still in the queue is removed; a running task finishes, and the flag
			// stops LetvAsyncTask from delivering its result.
			mThreadPool.removeTask(this);
		}
	}


	@Override
	public boolean isCancelled()
	{
		return isCancel;
	}
	
	

}
