package com.calbedor.fingerprintagent.task;

import android.content.Context;
import android.util.Log;

public abstract class TaskRunnable implements Runnable
{
	protected Context mAppContext;

	/**
	 * This is static and shared by every task. When false, run() skips doTask().
	 */
	public static boolean sNormal = true;

	protected TaskRunnable(Context pContext)
	{
		this.mAppContext = pContext;
	}

	public void run()
	{
		try
		{
			// Any exception from the check or the task is caught and logged, so the executor
			// thread survives.
			if (checkTask() && sNormal)
				doTask();
		} catch (Exception _Exp)
		{
			Log.w("TaskRunnable", "Task failed: " + getClass().getName(), _Exp);
		}
	}

	protected abstract boolean checkTask();

	protected abstract void doTask();
}
