/*
 * Tracks whether any Activity is visible by counting onActivityStarted and onActivityStopped
 * calls. It flips a background flag when the count reaches zero or rises from zero, and logs each
 * switch. Each destroyed Activity is also recorded in the shared VisitCycleQueue. init and destroy
 * register and unregister the same callback object, so both must be given the same Application.
 */
package com.calbedor.ahblock.sampler;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.calbedor.ahblock.utils.LogUtil;
import com.calbedor.ahcrashanalysis.tracer.VisitCycleQueue;

/**
 * 安卓原生监听 activity 生命周期类，用来判断是否切换到后台，并记录 activity 的销毁。
 */
public class AppLifecycleMonitor {
    /**
     * Started but not yet stopped activities. For example, A started gives 1, B started gives 2, A
     * stopped gives 1, and B stopped gives 0, which marks the app as background.
     */
    private int mActivityCount;
    /**
     * Starts false, so the first foreground notification comes only after the app has gone to
     * background once.
     */
    private boolean mIsAppBackground;

    /* Activity计数器，用于记录Activity是否处于后台 */
    private Application.ActivityLifecycleCallbacks mUILifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            mActivityCount++;

            // The check on mIsAppBackground makes the notification fire once per switch. Starting
            // a second activity while already in front does nothing.
            if (mIsAppBackground && (mActivityCount >= 1)) {
                mIsAppBackground = false;
                notifyAppSwitchToForeground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            mActivityCount--;
            if (!mIsAppBackground && (mActivityCount == 0)) {
                mIsAppBackground = true;
                notifyAppSwitchToBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Records the fully qualified class name plus ".onDestroy()", for example
            // p.MainActivity.onDestroy() for a MainActivity in package p.
            VisitCycleQueue.getInstance().putVisitCycleItem(activity.getClass().getName()+".onDestroy()");
        }
    };

    private void notifyAppSwitchToBackground() {
        LogUtil.i("notifyAppSwitchToBackground");
    }

    private void notifyAppSwitchToForeground() {
        LogUtil.i("notifyAppSwitchToForeground");
    }

    public void init(Application application) {
        if (null != application) {
            application.registerActivityLifecycleCallbacks(mUILifecycle);
        }
    }

    public void destroy(Application application) {
        if (null != application) {
            application.unregisterActivityLifecycleCallbacks(mUILifecycle);
        }
    }
}
