package com.calbedor.mainlib.littleVideo.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 小视频录制与编辑页面的栈：页面创建时入栈、结束时出栈，发布完成后可一起结束。
 */
public class LittleVideoRecordActivityStackMgr {

    private static final List<Activity> sActivities = new ArrayList<>();

    public static synchronized void popInActivity(Activity activity) {
        if (activity != null && !sActivities.contains(activity)) {
            sActivities.add(activity);
        }
    }

    public static synchronized void popUpActivity(Activity activity) {
        sActivities.remove(activity);
    }

    /**
     * 结束栈中所有录制与编辑页面
     */
    public static synchronized void finishRecordAndEditActivityStack() {
        List<Activity> activities = new ArrayList<>(sActivities);
        sActivities.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
