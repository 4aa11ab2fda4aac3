/*
 * Schedules repeated log uploads on an Android Handler while the app stays in the foreground. A
 * single shared instance keeps the Handler, one reusable MyRunnable and a running flag in static
 * fields. getInstance must be called first, because the constructor creates the Handler and the
 * runnable. Each run adds an UploadLogTask to TaskManager and reposts itself every umsSendInterval
 * seconds. When the app is found not to be in the foreground, the run cancels its own repost,
 * which ends the chain until start or reset is called again.
 */
package com.calbedor.ums;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Handler;

import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.tasks.TaskRunnable;
import com.calbedor.ums.tasks.UploadLogTask;

import java.util.List;

public class HandleTimer {
	private static HandleTimer mHandleTimer = null;
	/**
	 * The application context is stored instead of the caller's context, so a passed-in Activity
	 * is not held by the static field.
	 */
	private static Context iContext = null;
	private static MyRunnable runnable = null;
	private static Handler mHandler = null;
	/**
	 * Guards start and stop: start posts the runnable only once, and stop does nothing when the
	 * timer is not running.
	 */
	private static boolean mHandleTimerRun = false;
	
	/**
	 * Synchronized so two threads cannot each create an instance; after the first call, the
	 * context argument is ignored.
	 */
	public static synchronized HandleTimer getInstance(Context context) {
		if (mHandleTimer == null) {
			mHandleTimer = new HandleTimer(context);
		}
		return mHandleTimer;
	}
	
	private HandleTimer(Context context) {
		iContext = context.getApplicationContext();
		// The no-argument Handler binds to the Looper of the thread that first calls getInstance,
		// so every upload run happens on that thread.
		mHandler = new Handler();
		runnable = new MyRunnable(iContext);
	}

	public void stopHandleTimer() {
		if (mHandleTimerRun) {
			LogUtil.printLog("UMS_TimerManager_stopHandleTimer", "stopHandleTimer ");
			mHandler.removeCallbacks(runnable);
			mHandleTimerRun = false;
		}
	}
	
	/**
	 * A delay of 0 makes the first upload run on the next pass of the Looper; after that, run
	 * reposts itself.
	 */
	public void startHandleTimer() {
		if (!mHandleTimerRun) {
			LogUtil.printLog("UMS_ClientController_uploadAllLog", "startHandleTimer ");
			mHandler.postDelayed(runnable, 0);
			mHandleTimerRun = true;
		}
	}
	
	/**
	 * Unlike start, this always posts, and the first upload waits a full interval; for example,
	 * umsSendInterval 30 gives 30 * 1000L = 30000 ms. The long literal keeps the product from
	 * overflowing int.
	 */
	public void resetHandleTimer() {
		stopHandleTimer();
		mHandler.postDelayed(runnable, UmsConstants.umsSendInterval * 1000L);
		mHandleTimerRun = true;
	}
	
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager)iContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = iContext.getApplicationContext().getPackageName();
		LogUtil.printLog("UMS_TimerManager_isAppOnForeground", "packageName =  " + packageName);
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// When the system returns no process list, the app is treated as foreground, so the timer
		// keeps running.
		if (appProcesses == null)
			return true;
		//程序开发者可能有多个进程,循环会检测到其它类型的包 ，需要进一步检测是不是自有的进程
		for (RunningAppProcessInfo appProcess : appProcesses) {
			//第一层判断
			if (appProcess.processName.equals(packageName) 
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				LogUtil.printLog("UMS_TimerManager_isAppOnForeground", "appProcess.processName =  " 
										+ appProcess.processName);
				return true;
			} else {
				// Second check: a process whose name differs from the package name (for example
				// one with a ":" suffix) still counts if its pkgList holds this package and it is
				// in the foreground.
				if (hasMyAppInPacklist(appProcess) 
						&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					//第二层深入判断
					return true;
				}
			}
        }
		return false;
	}
	
	/**
	 * Exact string match against each entry of the process's package list; it returns at the first
	 * match.
	 */
	private boolean hasMyAppInPacklist(RunningAppProcessInfo appProcess) {
		String packageList[] = appProcess.pkgList;
		String packageName;
		for (int i=0;i<packageList.length;i++) {
			packageName = packageList[i];
			LogUtil.printLog("UMS_TimerManager_hasMyAppInPacklist", "packageName " + packageName
					+ " at index " + i);
			if (packageName.equals(iContext.getApplicationContext().getPackageName()))
				return true;
		}
		return false;
	}
	
	class MyRunnable implements Runnable {
		private Context mContext = null;
		
		public MyRunnable(Context context) {
			setmContext(context);
		}
		
		/**
		 * The repost happens before the foreground check on purpose. stopHandleTimer then removes
		 * that fresh post and clears the flag. In the reverse order, the flag would be cleared
		 * first and the later post would keep the loop running unnoticed.
		 */
		public void run() {
			TaskRunnable uploadLogTask = new UploadLogTask(mContext);
			TaskManager.getInstance().addTask(uploadLogTask);
			mHandler.postDelayed(this, UmsConstants.umsSendInterval * 1000L);
			if (!isAppOnForeground()) {
				stopHandleTimer();
			}
		}

		public Context getmContext() {
			return mContext;
		}

		public void setmContext(Context mContext) {
			this.mContext = mContext;
		}
	}
}
