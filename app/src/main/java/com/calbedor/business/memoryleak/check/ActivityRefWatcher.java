package com.calbedor.business.memoryleak.check;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.calbedor.business.memoryleak.dump.DumpManager;

/**
 * Watches each activity once it is destroyed, and has the heap dumped when the app goes to the
 * background with leaks found.
 */
public final class ActivityRefWatcher {

    public static void install(Context context, final RefWatcher refWatcher) {
        Application application = (Application) context.getApplicationContext();
        new DumpManager(application, refWatcher);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                refWatcher.watch(activity, activity.getClass().getName());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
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
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    private ActivityRefWatcher() {
    }
}
