/*
 * Reports each newly created activity's fully qualified class name to BootingProtection through
 * pageArrive, but only while booting protection uses the launch-specific-page strategy and has a
 * non-empty main page list. The other lifecycle callbacks do nothing except a debug log on
 * destroy.
 */
package com.calbedor.safeguard.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.calbedor.safeguard.utils.SafeGuardLogUtil;

class SafeGuardActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    public final static String TAG = SafeGuardActivityLifecycleCallback.class.getSimpleName();


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // The strategy and the main page list are read again on every creation, so changes made to
        // BootingProtection after registration take effect for the next activity.
        BootingProtection.BootingProtectionStrategy strategy = BootingProtection.getInstance().getProtectionStrategy();
        if (strategy != BootingProtection.BootingProtectionStrategy.STRATEGY_LAUNCH_SPECIFIC_PAGE) {
            SafeGuardLogUtil.e(TAG, "[onActivityCreated] protection strategy error!");
            return;
        }

        // A null or empty list means there is nothing to match the page against, so no page
        // arrival is recorded.
        if(BootingProtection.getInstance().getMainPages() == null || BootingProtection.getInstance().getMainPages().isEmpty()) {
            SafeGuardLogUtil.e(TAG, "[onActivityCreated] Main Page Class is null");
            return;
        }

        // getName gives the package-qualified name, such as com.example.MainActivity, unlike
        // getLocalClassName used on destroy.
        String name = activity.getClass().getName();
        SafeGuardLogUtil.d(TAG, "[onActivityCreated] activity name:" + name);

        BootingProtection.getInstance().pageArrive(name);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        SafeGuardLogUtil.d(TAG, "[onActivityDestroyed] activity name:" + activity.getLocalClassName());
    }
}
