/*
 * Static record of open activities kept in two parallel collections, a Stack and a List, which are
 * added to and removed from together under a lock on the Stack. A second pair holds
 * ActivityWithPopFlag entries and is changed without that lock. The top and second-top lookups
 * read from the list's end, and finishStack finishes everything from the top down.
 */
package com.calbedor.mainlib.core;

import android.app.Activity;

import com.calbedor.mainlib.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 用途：activity 堆栈
 */
public class ActivityStack {
    private static String TAG = "ActivityStack";
    /**
     * Lazily created in getInstance without synchronization; the static methods do not need the
     * instance.
     */
    private static  ActivityStack sActivityStack;
    private static  Stack<Activity> activityStack = new Stack<>();
    private static List<Activity> activityList = new ArrayList<>();

    private static Stack<ActivityWithPopFlag> activityWithPopFlagsStack = new Stack<>();
    public static List<ActivityWithPopFlag> mActivityWithFlagList = new ArrayList<>();

    private  ActivityStack() {

    }

    public static List<Activity> getActivityList() {
        return activityList;
    }

    public static ActivityStack getInstance() {
        if (sActivityStack == null) {
            sActivityStack = new ActivityStack();
        }
        return sActivityStack;
    }


    /**
     * @Deprecated 不保证正确性
     * @return Activity
     */
    @Deprecated
    public Activity getCurrentActivity() {
        return getStackTop();
    }

    /**
     * Appends to both collections inside one lock, so readers that also lock on activityStack
     * never see them differ.
     */
    public static void add(Activity activity) {
        if (activityStack != null) {
            synchronized (activityStack) {
                activityStack.add(activity);
                activityList.add(activity);
            }
        }
        LogUtil.d(TAG, " add " + activity.getClass().getSimpleName());
    }

    public static void addWithPopFlag(ActivityWithPopFlag activityWithPopFlag) {

        if (activityWithPopFlagsStack != null) {
            activityWithPopFlagsStack.add(activityWithPopFlag);
        }

        mActivityWithFlagList.add(activityWithPopFlag);
        LogUtil.d(TAG, "   addWithPopFlag   " + activityWithPopFlag.getActivity().getClass().getSimpleName());
    }

    /**
     * Removes by object equality from both the flag stack and the flag list; an entry that is not
     * present is simply not removed.
     */
    public static void popWithPopFlag(ActivityWithPopFlag activityWithPopFlag) {

        if (activityWithPopFlagsStack != null) {
            activityWithPopFlagsStack.remove(activityWithPopFlag);
        }

        if (mActivityWithFlagList != null) {
            mActivityWithFlagList.remove(activityWithPopFlag);
        }

        LogUtil.d(TAG, "   popWithPopFlag   " + activityWithPopFlag.getActivity().getClass().getSimpleName());
    }

    public static void pop(Activity activity) {
        if (activityStack != null) {
            synchronized (activityStack) {
                activityList.remove(activity);
                activityStack.remove(activity);
                LogUtil.d(TAG, " pop " + activity.getClass().getSimpleName());
            }
        }
    }

    /**
     * Returns the live Stack, not a copy; callers that iterate it should lock on it.
     */
    public static Stack<Activity> getStack() {
        return activityStack;
    }

    public static Stack<ActivityWithPopFlag> getStackWithFlag(){
        return activityWithPopFlagsStack;
    }

    /**
     * The size is read once, and activities are finished from index size-1 down to 0. Both
     * collections are then cleared, so the record is empty as soon as this returns, even though
     * finish() completes later.
     */
    public static void finishStack() {
        if (activityStack == null) {
            return;
        }
        synchronized (activityStack) {
            int size = getStack().size();
            for (int i = 0; i < size; i++) {
                // 从栈顶向下依次结束
                Activity activity = activityStack.get(size - 1 - i);
                if (activity != null) {
                    LogUtil.d(TAG, " finish " + activity.getClass().getSimpleName());
                    activity.finish();
                }
            }
            activityStack.clear();
            activityList.clear();
            LogUtil.d(TAG, " clear ");
        }
    }

    public static Activity getStackTop() {
        if (activityStack == null) {
            return null;
        }
        synchronized (activityStack) {
            int size = activityList.size();
            LogUtil.d(TAG, " size = " + size);
            if (size == 0) {
                return null;
            }
            // The last list element is the most recently added activity that has not been popped.
            return activityList.get(size - 1);
        }
    }

    /**
     * Reads the flag list without any lock; it returns null when the list is empty.
     */
    public static ActivityWithPopFlag getStackTopWithFlag() {
        int size = mActivityWithFlagList.size();
        LogUtil.d(TAG, " size = " + size);
        if (size == 0) {
            return null;
        }
        return mActivityWithFlagList.get(size - 1);
    }

    public static Activity getSecondTop() {
        if (activityStack == null) {
            return null;
        }
        synchronized (activityStack) {
            int size = activityList.size();
            LogUtil.d(TAG, " size = " + size);
            // Fewer than two activities means there is no second-top, so null is returned.
            if (size == 1 || size == 0) {
                return null;
            }
            return activityList.get(size - 2);
        }
    }
}
