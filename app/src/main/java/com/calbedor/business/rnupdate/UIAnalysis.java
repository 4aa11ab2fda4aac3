/*
 * Tracks whether the app is in the foreground or background by counting activities that have
 * started but not yet stopped, using application lifecycle callbacks, and tells registered
 * listeners when that state flips. One eagerly created instance holds the count, the flag and the
 * listener list. init must be called with the Application before any switch can be seen. Count
 * changes, flag updates, notifications and listener add/remove all run under one shared lock, so
 * listeners are called while that lock is held.
 */
package com.calbedor.business.rnupdate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

public class UIAnalysis {

    /**
     * Created when the class loads, so getInstance never returns null and never needs its own
     * locking.
     */
    private static UIAnalysis mUIAnalysis = new UIAnalysis();
    /**
     * Started-minus-stopped activity count; zero means no activity is visible.
     */
    private int mActivityCount = 0;
    /**
     * Starts false, so the first activity start after init sends no foreground notification; only
     * a previous drop to zero makes a later start notify.
     */
    private boolean mIsAppBackground = false;
    private Object mAppForeBackSwitchLock = new Object();
    private ArrayList<AppForeBackSwitchListener> mAppForeBackSwitchListeners = new ArrayList<>();

    private UIAnalysis() {}

    public static UIAnalysis getInstance() {
        return mUIAnalysis;
    }

    public void init(Application application) {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

                @Override
                public void onActivityStarted(Activity activity) {
                    synchronized (mAppForeBackSwitchLock) {
                        mActivityCount++;
                        // Android starts the next activity before stopping the previous one, so
                        // moving from screen A to screen B goes 1 -> 2 -> 1 and never reaches zero
                        // or fires a switch.
                        if (isAppBackground() && mActivityCount >= 1) {
                            setIsAppBackground(false);
                            notifyAppSwitchToForeground();
                        }
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {}

                @Override
                public void onActivityPaused(Activity activity) {}

                @Override
                public void onActivityStopped(Activity activity) {
                    synchronized (mAppForeBackSwitchLock) {
                        mActivityCount--;
                        // Example: the only visible activity stops (1 -> 0), the flag becomes true
                        // and listeners hear background; its next start (0 -> 1) flips the flag
                        // back and fires foreground.
                        if (!isAppBackground() && mActivityCount == 0) {
                            setIsAppBackground(true);
                            notifyAppSwitchToBackground();
                        }
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

                @Override
                public void onActivityDestroyed(Activity activity) {}
            });
        }
    }

    public void addAppForeBackSwitchListener(AppForeBackSwitchListener listener){
        synchronized (mAppForeBackSwitchLock) {
            mAppForeBackSwitchListeners.add(listener);
        }
    }

    public void remAppForeBackSwitchListener(AppForeBackSwitchListener listener){
        synchronized (mAppForeBackSwitchLock) {
            mAppForeBackSwitchListeners.remove(listener);
        }
    }

    private void notifyAppSwitchToForeground() {
        // This method takes no lock itself; it relies on its only caller, onActivityStarted,
        // already holding mAppForeBackSwitchLock.
        for(AppForeBackSwitchListener appForeBackSwitchListener : mAppForeBackSwitchListeners){
            appForeBackSwitchListener.onAppSwitchToForeground();
        }
    }

    private void notifyAppSwitchToBackground() {
        // Called only from onActivityStopped, which already holds the lock that guards the list.
        for(AppForeBackSwitchListener appForeBackSwitchListener : mAppForeBackSwitchListeners){
            appForeBackSwitchListener.onAppSwitchToBackground();
        }
    }

    /**
     * Read without the lock, so a caller on another thread may briefly see the value from before a
     * switch.
     */
    public boolean isAppBackground() {
        return mIsAppBackground;
    }

    private void setIsAppBackground(boolean isBackground) {
        mIsAppBackground = isBackground;
    }

    public interface AppForeBackSwitchListener {
        void onAppSwitchToForeground();
        void onAppSwitchToBackground();
    }
}
