package com.pingan.anydoor.hybird.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The plugin web pages that are open; closeActivity closes the newest, removeAll closes them all.
 */
public class WebActivityStack {

    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    public static synchronized void removeActivity(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
    }

    public static synchronized void closeActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.remove(i).get();
            if (a != null && !a.isFinishing()) {
                a.finish();
                return;
            }
        }
    }

    public static synchronized void removeAll() {
        for (WeakReference<Activity> ref : activities) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
        activities.clear();
    }
}
