/*
 * Turns intercepted activity-manager calls into page reports for one fixed context. A call named
 * activityIdle, matched without regard to case, reports a resume and then an automatic page start.
 * A call named activityPaused reports a pause and then an automatic page end. Nothing is reported
 * when the stored context is not an Activity.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Method;

class ActivityLifecycleHandler implements MethodCallback
{
	
	final EventReporter reporter;
	final Context context;
	
	ActivityLifecycleHandler(EventReporter reporter, Context context) {
		this.reporter = reporter;
		this.context = context;
	}
	
	@Override
	public void invokeWithResult(Object proxy, Method method,
		Object[] args, Object result)
	{
		
	}
	
	@Override
	public void invoke(Object proxy, Method method, Object[] args)
	{
		String callbackName = method.getName();
		if(context instanceof Activity) {
			String pageName = ((Activity)context).getLocalClassName();
			if("activityIdle".equalsIgnoreCase(callbackName)) {
				reporter.reportResume((Activity)context, pageName, false);
				reporter.autoPageStart(context, pageName);
			}
			else if("activityPaused".equalsIgnoreCase(callbackName)){
				reporter.reportPause((Activity)context, pageName, false);
				reporter.autoPageEnd(context, pageName);
			}
		}
	}
}
