package com.pingan.pad.skyeye.data.deviceid;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Reports each activity's resume and pause, and the automatic page start and end.
 */
class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        String pageName = activity.getLocalClassName();
        EventReporter.getInstance().reportResume(activity, pageName, false);
        EventReporter.getInstance().autoPageStart(activity, pageName);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String pageName = activity.getLocalClassName();
        EventReporter.getInstance().reportPause(activity, pageName, false);
        EventReporter.getInstance().autoPageEnd(activity, pageName);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
