/*
 * Process-wide singleton that runs TaskRunnable instances one at a time, in submission order, on a
 * single background thread.
 */
package com.calbedor.fingerprintagent.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TaskManager
{
	private static final TaskManager mTaskManager = new TaskManager();

	private ExecutorService mSingleService;

	private TaskManager()
	{
		mSingleService = Executors.newSingleThreadExecutor(new TaskThreadFactory());
	}

	public static TaskManager getInstance()
	{
		return mTaskManager;
	}

	public void addTask(TaskRunnable pTask)
	{
		// This static flag is shared by all tasks and checked in run(), so tasks queued earlier
		// also see true unless it is cleared again before they run.
		TaskRunnable.sNormal = true;
		mSingleService.execute(pTask);
	}

	// 定义优先级为4的线程
	public class TaskThreadFactory implements ThreadFactory
	{
		@Override
		public Thread newThread(Runnable r)
		{
			Thread _Thread = new Thread(r);
			// NORM_PRIORITY is 5, so worker threads get priority 4.
			_Thread.setPriority(Thread.NORM_PRIORITY - 1);
			return _Thread;
		}
	}
}
