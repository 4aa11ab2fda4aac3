/*
 * Fixed-size worker pool fed by one shared queue of LetvBaseTask objects. The constructor starts
 * one thread per options.size, and each thread loops in ThreadUnit.run: it waits on the queue
 * monitor while the queue is empty or the pool is locked, takes a task, skips it if cancelled, and
 * runs it while it is recorded in runningSet. addNewTask and unlock wake waiting workers, and
 * destroyThreadPool stops them by clearing isRunning and waking them.
 */
package com.letv.component.core.async;

import java.util.HashSet;
import java.util.LinkedList;

public class LetvBaseThreadPool
{
	LetvBaseThreadPool(ThreadPoolOptions options) {
		super();
		if(options == null)
		{
			throw new NullPointerException("ThreadPoolOptions is null");
		}
		this.options = options;
		mTaskQueue = new LinkedList<LetvBaseTask>();
		runningSet = new HashSet<LetvBaseTask>();
		mThreadUnits = new ThreadUnit[this.options.size];
		for (int i = 0; i < this.options.size; i++)
		{
			mThreadUnits[i] = new ThreadUnit();
			Thread t = new Thread(mThreadUnits[i]);
			t.setName(options.threadPoolName+i);
			t.setPriority(options.priority);
			t.start();
		}
	}

	private LinkedList<LetvBaseTask> mTaskQueue = null;
	private HashSet<LetvBaseTask> runningSet = null;
	private ThreadPoolOptions options;
	private boolean lock;

	private ThreadUnit[] mThreadUnits;

	class ThreadUnit implements Runnable
	{
		public boolean isRunning = false;
		private LetvBaseTask task =null;
		public boolean isWait = true;
		@Override
		public void run()
		{
			isRunning = true;
			while (isRunning)
			{
				synchronized (mTaskQueue)
				{
					// The wait is bounded by waitPeriod, so a worker rechecks lock and isRunning
					// at least that often even when nobody calls notify.
					while ((mTaskQueue.isEmpty()||lock)&&isRunning)
					{
						try
						{
							isWait = true;
							mTaskQueue.wait(options.waitPeriod);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					isWait = false;
					if (!isRunning)
					{
						break;
					}
					// newest task first; failed tasks are re-queued at the head
					task = mTaskQueue.removeLast();
				}
				if ((task==null)||task.isCancelled())
				{
					continue;
				}
				synchronized (runningSet)
				{
					runningSet.add(task);
				}
				try
				{
					boolean isSucceed = task.run();
					synchronized (runningSet)
					{
						runningSet.remove(task);
					}
					// A task whose run returns false is queued again only when isReplayFailTask is
					// set; otherwise it is dropped.
					if(!isSucceed&&options.isReplayFailTask)
					{
						synchronized (mTaskQueue)
						{
							mTaskQueue.addFirst(task);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
	}
	
	public boolean addNewTask(LetvBaseTask task)
	{
		boolean isSuccess = false;
		synchronized (mTaskQueue)
		{
			isSuccess = mTaskQueue.offer(task);
			if (isSuccess&&!lock)
			{
				for(ThreadUnit threadUnit:mThreadUnits)
				{
					// One notifyAll wakes every waiter, so the loop stops at the first idle unit.
					// If every unit is busy, no notify is needed, because each unit checks the
					// queue again before it waits.
					if(threadUnit.isWait)
					{
						mTaskQueue.notifyAll();
						break;
					}
				}
			}
		}
		return isSuccess;
	}
	
	public boolean removeTask(LetvBaseTask task)
	{
		boolean isSuccess = false;
		synchronized (mTaskQueue)
		{
			isSuccess = mTaskQueue.remove(task);
		}
		return isSuccess;
	}
	
	public synchronized void destroyThreadPool()
	{
		synchronized (mTaskQueue)
		{
			for(int i=0;i<options.size;i++)
			{
				mThreadUnits[i].isRunning = false;
			}
			mTaskQueue.clear();
			mTaskQueue.notifyAll();
		}
	}
	
	public void lock()
	{
		lock = true;
	}
	
	public void unlock()
	{
		lock = false;
		synchronized(mTaskQueue)
		{ 
			mTaskQueue.notifyAll();
		}
	}
	
}
