/*
 * Tracks which activities that issued requests are still alive, and which activity was resumed
 * last. init registers the singleton for lifecycle callbacks, servantRequest records an activity,
 * onActivityDestroyed removes it, and activityIsDestroyed reports whether it is absent.
 */
package com.calbedor.net;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.WeakHashMap;

public class NetLifeCycle implements Application.ActivityLifecycleCallbacks
{
    /**
     * Weak keys let collected activities drop out without an explicit remove; the values are never
     * read here.
     */
    WeakHashMap<Activity, Integer> activityWeakHashMap = new WeakHashMap<Activity, Integer>();
    public static NetLifeCycle instance;
    /**
     * Holds the hash code of the most recently resumed activity; it is not cleared on pause.
     */
    int mTopActivityHash;

    public static NetLifeCycle getInstance()
    {
        synchronized (NetLifeCycle.class)
        {
            if (instance == null)
            {
                instance = new NetLifeCycle();
            }
        }
        return instance;
    }

    public void init(Context ctx)
    {
        if (ctx != null)
        {
            Context appCxt = ctx.getApplicationContext();
            // Callbacks are registered only when the application context is an Application;
            // otherwise mTopActivityHash stays 0.
            if (appCxt instanceof Application)
            {
                ((Application) appCxt).registerActivityLifecycleCallbacks(this);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        mTopActivityHash = activity.hashCode();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle)
    {

    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        activityWeakHashMap.remove(activity);
    }

    @Override
    public void onActivityPaused(Activity activity)
    {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
    {

    }

    @Override
    public void onActivityStarted(Activity activity)
    {

    }

    @Override
    public void onActivityStopped(Activity activity)
    {

    }

    public void servantRequest(Activity activity)
    {
        if (activity == null)
        {
            return;
        }
        activityWeakHashMap.put(activity, activity.hashCode());
    }

    public boolean activityIsDestroyed(Activity activity)
    {
        if (activity == null)
        {
            return false;
        }
        // An activity never passed to servantRequest also counts as destroyed.
        return !activityWeakHashMap.containsKey(activity);
    }

    public boolean isTopActivity(Context context)
    {
        if (context == null)
        {
            return false;
        }
        // Compares hash codes only, so any object with an equal hash code also matches.
        return context.hashCode() == mTopActivityHash;
    }
}
