/*
 * Turns intercepted activity-manager calls into page reports for one Activity. An "activityIdle"
 * call reports a resume and, if auto tracking is on, a page start; an "activityPaused" call
 * reports a pause and a page end. Nothing is reported unless the stored context is an Activity.
 */
package com.pingan.pad.skyeye.data;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Method;

class ActivityLifecycleProxy implements ProxyHandler {

    final DataReporterImpl owner;
    final Context context;

    ActivityLifecycleProxy(DataReporterImpl owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (context instanceof Activity) {
            Activity ac = ((Activity) context);
            String pageId = ac.getLocalClassName();
            // Names are compared ignoring case, and any other intercepted method produces no
            // report; the page id is the Activity's local class name.
            if ("activityIdle".equalsIgnoreCase(name)) {

                owner.onActivityResume(ac, pageId, false);
                // auto pageStart
                owner.autoTrackPageStart(this.context, pageId);
            } else if ("activityPaused".equalsIgnoreCase(name)) {

                owner.onActivityPause(ac, pageId, false);
                //auto pageEnd
                owner.autoTrackPageEnd(this.context, pageId);
            }
        }
    }

    @Override
    public void afterInvoke(Object proxy, Method method, Object[] args, Object result) {

    }
}
