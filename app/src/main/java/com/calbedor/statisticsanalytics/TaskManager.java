/*
 * Holds one eagerly created instance that owns a single executor. addTask marks
 * TaskRunnable.sNormal true and hands each task to that executor, whose threads come from
 * TaskThreadFactory.
 */
package com.calbedor.statisticsanalytics;

import com.calbedor.asm.concurrent.AHCustomExecutors;
import com.calbedor.statisticsanalytics.tasks.TaskRunnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

public class TaskManager {
    private static final TaskManager mTaskManager = new TaskManager();

	// 单线程
    private ExecutorService mSingleService;


    private TaskManager() {
        mSingleService = AHCustomExecutors.newSingleThreadExecutor(new TaskThreadFactory());
    }

    public static TaskManager getInstance() {
        return mTaskManager;
    }

    public void addTask(TaskRunnable runnable) {
		TaskRunnable.sNormal = true;
		mSingleService.execute(runnable);
    }

    public class TaskThreadFactory implements ThreadFactory{
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread= new Thread(runnable);
			// NORM_PRIORITY - 1 is 4, one step below the default, so these worker threads are
			// scheduled as slightly less urgent than ordinary ones.
			thread.setPriority(Thread.NORM_PRIORITY - 1);
			return thread;
		}
	}
}
