/*
 * Tracks activities in a static list of weak references. Adding appends, even duplicates. Removal
 * scans from the newest entry and drops only the first match. Cleared references are never pruned.
 */
package com.pingan.anydoor.rymlogin.ui.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityStack2 {

    private static List<WeakReference<Activity>> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        WeakReference<Activity> ref = new WeakReference<>(activity);
        if (activities == null) {
            activities = new ArrayList<WeakReference<Activity>>();
        }
        activities.add(ref);
    }

    public static void removeActivity(Activity activity) {
        if (activities != null) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                // Compares by identity; a cleared entry's get() returns null and never matches a
                // non-null activity.
                if (activities.get(i).get() == activity) {
                    activities.remove(i);
                    return;
                }
            }
        }

    }
}
