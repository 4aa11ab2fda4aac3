/*
 * Tells callers whether an Activity, or a BaseFragment's host Activity, is gone: null, finishing
 * or already destroyed.
 */
package com.calbedor.gcbcommon.util;

import android.annotation.TargetApi;
import android.app.Activity;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.BaseFragment;

public class ActivityUtils {
    private static final String TAG = ActivityUtils.class.getSimpleName();

    public static boolean isDestroyed(Activity activity) {
        if(activity==null || activity.isFinishing() || isCompatDestroyed(activity)){
            // A new Exception is logged so the error log carries the caller's stack trace each
            // time this returns true.
            LogUtil.e(TAG, "isDestroyed ",new Exception("activity_destroy"));
            return true;
        }
        return false;
    }

    public static boolean isDestroyed(BaseFragment fragment) {
        // A null fragment counts as destroyed, and so does one whose getActivity() returns null.
        if (fragment == null) return true;
        return isDestroyed(fragment.getActivity());
    }

    @TargetApi(17)
    private static boolean isCompatDestroyed(Activity activity){
        if(activity!=null && activity.isDestroyed()) return true;
        return false;
    }
}
