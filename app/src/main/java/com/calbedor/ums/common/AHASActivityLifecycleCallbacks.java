/*
 * Tracks whether the app is in the foreground or background by counting started activities, and
 * stores the result in the shared flag UmsContents.isRuningBg. The count is only correct if this
 * object receives every start and stop of every activity.
 */
package com.calbedor.ums.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class AHASActivityLifecycleCallbacks implements
		Application.ActivityLifecycleCallbacks {

	private static String TAG = "UMS_AHASActivityLifecycleCallbacks";
	/**
	 * Number of activities that are started but not yet stopped. Each start adds one and each stop
	 * takes one away, so zero means no activity is visible.
	 */
	private int refCount = 0;

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		LogUtil.printLog(TAG, "onActivityCreated");
	}

	@Override
	public void onActivityStarted(Activity activity) {
		LogUtil.printLog(TAG, "onActivityStarted");

		refCount++;
		// Only the change from zero to one counts as entering the foreground. Moving between
		// activities starts the next one before stopping the last, so the count stays above zero.
		if (refCount == 1) {
			LogUtil.printLog(TAG, "app进入前台");
			UmsContents.isRuningBg.set(false);
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		LogUtil.printLog(TAG, "onActivityResumed");
	}

	@Override
	public void onActivityPaused(Activity activity) {
		LogUtil.printLog(TAG, "onActivityPaused");
	}

	@Override
	public void onActivityStopped(Activity activity) {
		LogUtil.printLog(TAG, "onActivityStopped");

		refCount--;
		// Only a fall back to zero marks the background. The last activity has stopped and no
		// other has started.
		if (refCount == 0) {
			LogUtil.printLog(TAG, "app进入后台");
			UmsContents.isRuningBg.set(true);
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		LogUtil.printLog(TAG, "onActivitySaveInstanceState");
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		LogUtil.printLog(TAG, "onActivityDestroyed");
	}
}
