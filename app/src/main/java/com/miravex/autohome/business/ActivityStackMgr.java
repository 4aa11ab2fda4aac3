package com.miravex.autohome.business;

import android.app.Activity;

import java.util.Stack;

/**
 * The app's stack of open activities: each screen pushes itself when created and pops itself
 * when destroyed; a flow can close the screens above it, or a kind of screen, or all of them.
 */
public class ActivityStackMgr {
	private static ActivityStackMgr instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityStackMgr() {
	}

	public static synchronized ActivityStackMgr getActivityStackMgr() {
		if (instance == null) {
			instance = new ActivityStackMgr();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	/**
	 * Finishes and drops the top activity.
	 */
	public void popActivity() {
		if (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * Drops the activity without finishing it, as it finishes itself.
	 */
	public void popNofinishActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * Finishes and drops every activity of the given class.
	 */
	public void popActivityForClass(Class<?> cls) {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.get(i);
			if (activity != null && activity.getClass().equals(cls)) {
				activityStack.remove(i);
				activity.finish();
			}
		}
	}

	/**
	 * Finishes and drops every activity.
	 */
	public void popAllActivity() {
		while (!activityStack.isEmpty()) {
			popActivity();
		}
	}
}
