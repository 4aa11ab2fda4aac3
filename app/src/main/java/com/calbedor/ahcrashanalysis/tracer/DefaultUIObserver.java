/*
 * Records activity lifecycle through the platform callback rather than woven advice. Creation adds
 * the full class name to VisitPathQueue and a Class.onCreate() entry to VisitCycleQueue;
 * destruction adds only a Class.onDestroy() entry. init and destroy register and unregister the
 * same callback object, so destroy must get the same Application that init did.
 */
package com.calbedor.ahcrashanalysis.tracer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class DefaultUIObserver {

    public void init(Application application) {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(mUILifecycle);
        }
    }

    public void destroy(Application application) {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(mUILifecycle);
        }
    }

    /**
     * Built at construction, so it exists before init runs, and it is the one instance that both
     * init and destroy pass to the Application.
     */
    private Application.ActivityLifecycleCallbacks mUILifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            VisitPathQueue.getInstance().putVisitPathItem(activity.getClass().getName());
            VisitCycleQueue.getInstance().putVisitCycleItem(activity.getClass().getName() + "." + "onCreate()");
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

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Only the cycle queue sees destruction; the activity stays in the path queue.
            VisitCycleQueue.getInstance().putVisitCycleItem(activity.getClass().getName() + "." + "onDestroy()");
        }
    };
}
