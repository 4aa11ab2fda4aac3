/*
 * Runs tasks on one shared thread pool, either directly or through a keyed queue that hands queued
 * tasks to that pool one key at a time. Keyed tasks are stored in a map by key, and their keys
 * wait in a FIFO deque. Each scheduleNext call drops the previous task from the map and submits
 * the next. Because all of this state is static, every caller shares a single queue.
 */
package com.calbedor.mainlib.littleVideo.utils.upload;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SerialTaskScheduler {
	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
	/**
	 * With 4 processors the pool keeps 5 core threads. It grows toward 9 only once the 128-slot
	 * queue below is full; past that, the executor's default policy rejects the task.
	 */
	private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
	private static final int KEEP_ALIVE = 1;
	
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);
		
		public Thread newThread(Runnable r) {
			return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
		}
	};
	
	private static final BlockingQueue<Runnable> sPoolWorkQueue =
			new LinkedBlockingQueue<Runnable>(128);
	
	
	public static final Executor THREAD_POOL_EXECUTOR
			= new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
					TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
	private static final SerialExecutor SERIAL_EXECUTOR = new SerialExecutor();

	
	public static void scheduleNext(){
		SERIAL_EXECUTOR.scheduleNext();
	}

	
	/**
	 * Null or empty keys are ignored. A key already in the map is also dropped, so a duplicate is
	 * skipped while its task is pending or current.
	 */
	public static void execute(String key, Runnable runnable) {
		if(key != null && !"".equals(key)){
			if(!SERIAL_EXECUTOR.isExistRunnable(key)){
				SERIAL_EXECUTOR.execute(key, runnable);
			}
		}
	}
	
	public static void execute(Runnable runnable) {
			THREAD_POOL_EXECUTOR.execute(runnable);
	}
	
	public static Runnable getRunnable(String key) {
		if(key != null && !"".equals(key)){
			return SERIAL_EXECUTOR.getRunnable(key);
		}
			return null;
	}

	private static class SerialExecutor {
		final ArrayDeque<String> mTaskIndexs = new ArrayDeque<String>();
		final HashMap<String, Runnable> mTaskMap = new HashMap<String, Runnable>();
		boolean mExecuting;
		String mTaskId;

		public synchronized void execute(String taskId, final Runnable r) {
			mTaskIndexs.offer(taskId);
			mTaskMap.put(taskId, r);
			if(!mExecuting){
				scheduleNext();
			}
		}
		
		/**
		 * Removes the previously taken task, then takes the next key. When the deque is empty, it
		 * resets the flag and clears the map.
		 */
		public synchronized void scheduleNext() {
			if(mTaskId != null && !"".equals(mTaskId)){
				mTaskMap.remove(mTaskId);
			}
			mTaskId = mTaskIndexs.poll();
			if ((mTaskId != null) && !"".equals(mTaskId)) {
				Runnable mActive = mTaskMap.get(mTaskId);
				if(null != mActive){
					THREAD_POOL_EXECUTOR.execute(mActive);
				}
			}else{
				mExecuting = false;
				mTaskMap.clear();
			}
		}
		
		public Runnable getRunnable(String key){
			return mTaskMap.get(key);
		}
		
		public boolean isExistRunnable(String key) {
			return mTaskMap.containsKey(key);
		}
	}
}
