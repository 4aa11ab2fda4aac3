package com.pingan.anydoor.sdk.common.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's activities that are open, oldest first; each is held weakly.
 */
public class ActivityStack2 {

    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized void push(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    public static synchronized void remove(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
    }

    /** The newest activity still open, or null. */
    public static synchronized Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    public static synchronized List<WeakReference<Activity>> getActivities() {
        return new ArrayList<>(activities);
    }

    public static synchronized void clear() {
        activities.clear();
    }
}
