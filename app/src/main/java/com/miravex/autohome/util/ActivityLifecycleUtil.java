/*
 * Registers one application-wide lifecycle listener that logs each activity lifecycle callback at
 * verbose level under the AHLifecycle tag, using the activity's simple class name. On resume and
 * on pause it also posts a task through ColdStartupUtil. That task evaluates a chain of page-view
 * conditions: the activity must not be MainActivity, the report_pv experiment must not return "B",
 * SdkUtil.is818Event must be false, and UmsAnalytics.isOpenStatisticSDK must be true. Each call to
 * init adds another listener, so calling it twice duplicates every log line.
 */
package com.miravex.autohome.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.miravex.autohome.MainActivity;

public class ActivityLifecycleUtil {
    private static final String TAG = "AHLifecycle";

    public static void init(Application application) {
        // A null application is ignored silently, so no callbacks are registered and nothing is
        // logged.
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtil.v(TAG, "onActivityCreated -> " + activity.getClass()
                        .getSimpleName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtil.v(TAG, "onActivityStarted -> " + activity.getClass()
                        .getSimpleName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.v(TAG, "onActivityResumed -> " + activity.getClass()
                        .getSimpleName());
                // activity is resumed
                ColdStartupUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        // The class comparison is exact, so a subclass of MainActivity is not
                        // excluded by this test.
                        if (activity != null && activity.getClass() != MainActivity.class) {
                            // The variant is read synchronously each time the task runs. A null
                            // result, or any value other than "B", passes this gate.
                            if (!"B".equals(AHABTesting.get()
                                    .getTestVersionWithVariableSync("report_pv"))) {
                                /* 使用8.1.8的pv上报，关闭这里的PV上报 */
                                if (!SdkUtil.is818Event()) {
                                    if (UmsAnalytics.isOpenStatisticSDK) {
                                    }
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtil.v(TAG, "onActivityPaused -> " + activity.getClass()
                        .getSimpleName());
                // activity is paused
                ColdStartupUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null && activity.getClass() != MainActivity.class) {
                            if (!"B".equals(AHABTesting.get()
                                    .getTestVersionWithVariableSync("report_pv"))) {
                                /* 使用8.1.8的pv上报，关闭这里的PV上报 */
                                if (!SdkUtil.is818Event()) {
                                    if (UmsAnalytics.isOpenStatisticSDK) {
                                    }
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtil.v(TAG, "onActivityStopped -> " + activity.getClass()
                        .getSimpleName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                LogUtil.v(TAG, "onActivitySaveInstanceState -> " + activity.getClass()
                        .getSimpleName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtil.v(TAG, "onActivityDestroyed -> " + activity.getClass()
                        .getSimpleName());
            }
        });
    }
}
