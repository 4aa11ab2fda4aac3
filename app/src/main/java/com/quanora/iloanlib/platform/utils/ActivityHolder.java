package com.quanora.iloanlib.platform.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's open activities, so that leaving the SDK closes all of them.
 */
public class ActivityHolder {
    private static final ActivityHolder sInstance = new ActivityHolder();
    private final List<Activity> mActivities = new ArrayList<Activity>();

    public static ActivityHolder getInstance() {
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public synchronized void finishAllActivity() {
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
    }
}
