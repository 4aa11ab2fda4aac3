/*
 * Checks whether a given Context is the activity at the top of ActivityStack.
 */
package com.calbedor.main.article.util;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.util.Log;

import com.calbedor.mainlib.core.ActivityStack;

public class AHCommonUtils {
	
	public static final String TAG = "CommonUtils";

	public static boolean isStackTop(Context context) {
		if (context == null) return false;

		Activity currentActivity = ActivityStack.getStackTop();

		// When the top activity is hosted inside a TabActivity, the tab's current activity is
		// compared instead, meaning the selected tab's page rather than its container.
		if (currentActivity != null && currentActivity.isChild()) {
			final Activity parentActivity = currentActivity.getParent();
			if (parentActivity instanceof TabActivity) {
				currentActivity = ((TabActivity) parentActivity).getCurrentActivity();
			}
		}

		Log.d("dev_user", "activity = " + currentActivity + "context = " + context);

		// The match is by reference, so any other object, such as the application context or a
		// wrapper around the activity, yields false.
		if (currentActivity != null && currentActivity == context) {
			return true;
		}

		return false;
	}
	
}
