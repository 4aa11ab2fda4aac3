/*
 * Relays every activity lifecycle event to each listener in the static list callbackses, in list
 * order, so one registered object can serve many listeners. Each event first takes a copy of the
 * list through collectActivityLifecycleCallbacks while holding the list's lock, then calls the
 * listeners without that lock. When LogUtil.isDebug is set, each listener call is timed and any
 * call over 5 ms is logged. Code that changes the list must lock on the same list object for the
 * copies to be consistent.
 */
package com.miravex.autohome;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.miravex.autohome.util.LogUtil;

import java.util.ArrayList;

public class AutoActivityLifecyleCallbacks implements
        Application.ActivityLifecycleCallbacks {

    /**
     * Shared registry of the listeners that get events; registration order is dispatch order, and
     * an empty list makes every event a no-op.
     */
    public static ArrayList<Application.ActivityLifecycleCallbacks> callbackses = new ArrayList<Application.ActivityLifecycleCallbacks>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A fresh copy is made for each event, so a listener that adds or removes listeners during
        // its own callback cannot make this loop throw ConcurrentModificationException; such
        // changes take effect from the next event.
        Object[] callbacks = collectActivityLifecycleCallbacks();
        // Null means no listeners are registered.
        if(null != callbacks) {
            for(int i= 0;i< callbacks.length;i++) {
                // If a listener throws, the exception propagates and the listeners after it in the
                // array are not called for this event.
                long startTime = System.currentTimeMillis();
                ((Application.ActivityLifecycleCallbacks)callbacks[i]).onActivityCreated(activity,savedInstanceState);
                if(LogUtil.isDebug) {
                    long diff = System.currentTimeMillis()-startTime;
                    // Wall-clock difference in milliseconds; for example, a listener taking 12 ms
                    // logs a message ending in "onActivityCreated=12", while one taking exactly 5
                    // ms logs nothing.
                    if (diff > 5) {
                        LogUtil.e("registerActivityLifecycleCallbacks", activity.getClass().getSimpleName()+"  "+callbacks[i].toString()+"ActivityLifecycleCallbacks->onActivityCreated="+diff);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Object[] callbacks = collectActivityLifecycleCallbacks();
        if(null != callbacks) {
            for(int i= 0;i< callbacks.length;i++) {
                long startTime = System.currentTimeMillis();
                ((Application.ActivityLifecycleCallbacks)callbacks[i]).onActivityStarted(activity);
                if(LogUtil.isDebug) {
                    long diff = System.currentTimeMillis()-startTime;
                    if (diff > 5) {
                        LogUtil.e("registerActivityLifecycleCallbacks",activity.getClass().getSimpleName()+"  "+ callbacks[i].toString()+"ActivityLifecycleCallbacks->onActivityStarted="+diff);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Object[] callbacks = collectActivityLifecycleCallbacks();
        if(null != callbacks) {
            for(int i= 0;i< callbacks.length;i++) {
                long startTime = System.currentTimeMillis();
                ((Application.ActivityLifecycleCallbacks)callbacks[i]).onActivityResumed(activity);

                if(LogUtil.isDebug) {
                    long diff = System.currentTimeMillis()-startTime;
                    if (diff > 5) {
                        LogUtil.e("registerActivityLifecycleCallbacks",activity.getClass().getSimpleName()+"  "+ callbacks[i].toString()+"ActivityLifecycleCallbacks->onActivityResumed="+diff);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Object[] callbacks = collectActivityLifecycleCallbacks();
        if(null != callbacks) {
            for(int i= 0;i< callbacks.length;i++) {
                long startTime = System.currentTimeMillis();
                ((Application.ActivityLifecycleCallbacks)callbacks[i]).onActivityPaused(activity);
                if(LogUtil.isDebug) {
                    long diff = System.currentTimeMillis()-startTime;
                    if (diff > 5) {
                        LogUtil.e("registerActivityLifecycleCallbacks",activity.getClass().getSimpleName()+"  "+ callbacks[i].toString()+"ActivityLifecycleCallbacks->onActivityPaused="+diff);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Object[] callbacks = collectActivityLifecycleCallbacks();
        if(null != callbacks) {
            // Same dispatch, timing and logging as the other events, written as a for-each over
            // the copied array.
            for (Object callback : callbacks) {
                long startTime = System.currentTimeMillis();
                ((Application.ActivityLifecycleCallbacks) callback).onActivityStopped(activity);
                if (LogUtil.isDebug) {
                    long diff = System.currentTimeMillis() - startTime;
                    if (diff > 5) {
                        LogUtil.e("registerActivityLifecycleCallbacks", activity.getClass().getSimpleName() + "  " + callback.toString() + "ActivityLifecycleCallbacks->onActivityStopped=" + diff);
                    }
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Object[] callbacks = collectActivityLifecycleCallbacks();
        if(null != callbacks) {
            for(int i= 0;i< callbacks.length;i++) {
                long startTime = System.currentTimeMillis();
                ((Application.ActivityLifecycleCallbacks)callbacks[i]).onActivitySaveInstanceState(activity, outState);
                if(LogUtil.isDebug) {
                    long diff = System.currentTimeMillis()-startTime;
                    if (diff > 5) {
                        LogUtil.e("registerActivityLifecycleCallbacks",activity.getClass().getSimpleName()+"  "+ callbacks[i].toString()+"ActivityLifecycleCallbacks->onActivitySaveInstanceState="+diff);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Object[] callbacks = collectActivityLifecycleCallbacks();
        if(null != callbacks) {
            for(int i= 0;i< callbacks.length;i++) {
                long startTime = System.currentTimeMillis();
                ((Application.ActivityLifecycleCallbacks)callbacks[i]).onActivityDestroyed(activity);
                if(LogUtil.isDebug) {
                    long diff = System.currentTimeMillis()-startTime;
                    if (diff > 5) {
                        LogUtil.e("registerActivityLifecycleCallbacks",activity.getClass().getSimpleName()+"  "+ callbacks[i].toString()+"ActivityLifecycleCallbacks->onActivityDestroyed="+diff);
                    }
                }
            }
        }
    }

    /**
     * Returns null instead of an empty array when no listener is registered, so callers must check
     * for null before looping. The array is built inside the lock, but listeners run after the
     * lock is released, so a listener that locks the list does not block on this thread.
     */
    private Object[] collectActivityLifecycleCallbacks(){
        Object[] callbacks = null;
        synchronized (AutoActivityLifecyleCallbacks.callbackses) {
            if(AutoActivityLifecyleCallbacks.callbackses.size() > 0){
                callbacks= AutoActivityLifecyleCallbacks.callbackses.toArray();
            }
            // Returning inside the synchronized block releases the lock as the method exits.
            return callbacks;
        }
    }
}
