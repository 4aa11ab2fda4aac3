/*
 * Runs work on the shared worker pool and delivers progress and the result on the Android main
 * thread. execute runs onPreExecute on the caller's thread and then queues the task. A worker
 * later calls run, which computes doInBackground and posts onPostExecute; isCancel is checked
 * again on the main thread, so a cancel after the background step still suppresses the result.
 */
package com.letv.component.core.async;

import android.os.Handler;
import android.os.Looper;

public abstract class LetvAsyncTask<Progress,Result> extends LetvBaseTaskImpl{
	
	public LetvAsyncTask()
	{
		
	}
	private Handler mHandler = new Handler(Looper.getMainLooper());
	
	public final void execute()
	{
		onPreExecute();
		mThreadPool.addNewTask(this);
	}
	
	protected void onPreExecute(){
		
	}
	
	protected abstract Result doInBackground();
	
	protected void onPostExecute(Result result)
	{
		// After the result is delivered, the task reports itself cancelled, so any later
		// publishProgress call is dropped.
		isCancel = true;
	};
	
	protected void onProgressUpdate(Progress... values)
	{
		
	}
	
	protected final void publishProgress(final Progress... values)
	{
		if (!isCancel)
		{
			postUI(new Runnable(){

				@Override
				public void run()
				{
					onProgressUpdate(values);
				}
				
			});
		}
	}
	
	private void postUI(Runnable r)
	{
		if (Thread.currentThread() != Looper.getMainLooper().getThread())
		{
			mHandler.post(r);
		}else
		{
			r.run();
		}
	}
	
	public boolean run()
	{
		boolean run = false;
		if (!isCancel)
		{
			final Result result = doInBackground();
			postUI(new Runnable(){

				@Override
				public void run()
				{
					if (!isCancel)
					{
						onPostExecute(result);
					}
				}
				
			});
			run = true;
		}
		return run;
	}
}
