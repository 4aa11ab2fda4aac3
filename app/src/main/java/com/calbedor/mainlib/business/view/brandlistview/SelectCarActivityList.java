/*
 * Holds one shared list of activities so a group can be closed at once: callers register with
 * addActivity, drop out with remActivity, and finishActivity calls finish on each one still
 * listed.
 */
package com.calbedor.mainlib.business.view.brandlistview;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class SelectCarActivityList {
    private static SelectCarActivityList sSelectCarActivityList = new SelectCarActivityList();
    private List<Activity> mActivities;

    private SelectCarActivityList() {
        mActivities = new ArrayList<Activity>();
    }

    public static SelectCarActivityList getInstance() {
        return sSelectCarActivityList;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void remActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Leaves the list as it is, so entries stay until remActivity removes them.
     */
    public void finishActivity() {
        for (Activity activity : mActivities) {
            activity.finish();
        }
    }
}
