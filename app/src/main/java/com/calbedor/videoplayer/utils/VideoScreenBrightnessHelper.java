/*
 * Keeps the foreground activity's window brightness in step with two sources: the system
 * brightness setting and brightness changes made from video playback. A single lazily created
 * instance owns a settings ContentObserver and a video brightness listener. init registers both
 * and release removes them, each only in the app's main process. The observer saves every new
 * system value and marks that a reset is due, while the video listener clears that mark.
 * onActivityResume and onActivityPause track the visible activity, and each resume or system
 * change applies either a reset or the stored setting to it.
 */
package com.calbedor.videoplayer.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Description: 视频亮度调节工具类
 */

public class VideoScreenBrightnessHelper {
    private static final String TAG = "VideoScreenBrightnessHelper";

    private Context mContext;
    private ContentObserver mBrightnessObserver;
    private ScreenBrightnessUtils.VideoBrightnessListener mVideoBrightnessListener;

    /**
     * Starts true, so an activity resumed before any video adjustment gets reset. A system change
     * sets it to true and a video change sets it to false.
     */
    private boolean mShouldResetScreenBrightness = true;
    /**
     * Held weakly so the helper does not keep an activity alive. It is null when no tracked
     * activity is showing.
     */
    private WeakReference<Activity> mCurrentShowingActivity;

    /* DCL单例模式 */
    private static volatile VideoScreenBrightnessHelper sInstance;
    private static final Object LOCK = new Object();

    /**
     * Double-checked locking: the outer null test skips LOCK once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one. Because sInstance is
     * volatile, other threads see the object fully built.
     */
    public static VideoScreenBrightnessHelper getInstance(){
        if(sInstance == null){
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new VideoScreenBrightnessHelper();
                }
            }
        }
        return sInstance;
    }

    private VideoScreenBrightnessHelper() {
        // new Handler() binds to the looper of the thread that first calls getInstance, so that
        // thread must have a looper, and onChange is delivered on it.
        mBrightnessObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                mShouldResetScreenBrightness = true;
                // 当系统亮度改变时，把最新的系统亮度值存入SP文件
                int brightness = ScreenBrightnessUtils.getSystemScreenBrightness(mContext);
                LogUtil.d(TAG, "system brightness changed , value = "+brightness+",selfchange = "+selfChange);
                ScreenBrightnessUtils.saveActivityScreenBrightness(brightness);
                // The flag was just set to true, so this immediately takes the reset branch for
                // the visible activity.
                updateCurrentShowingActivityBrightness();
            }
        };

        mVideoBrightnessListener = new ScreenBrightnessUtils.VideoBrightnessListener() {
            @Override
            public boolean onVideoBrightnessChanged(int brightnessValue) {
                // After any video-side adjustment, the next update applies the stored user setting
                // rather than a reset.
                mShouldResetScreenBrightness = false;
                return false;
            }
        };
    }


    /**
     * 初始化
     * @param context Context
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }

        // The application context is kept so the singleton does not hold an activity. A null
        // context returns early and leaves earlier state as it was.
        this.mContext = context.getApplicationContext();

        // mContext is assigned before this check, so in other processes it is set but nothing is
        // registered. release then stops at its own process check.
        if (!isMainProcess(mContext)) {
            LogUtil.e(TAG, "---- call init method in non-main process");
            return;
        }

        LogUtil.d(TAG, "----   init, context = " + context);

        // 每次初始化，都读一次系统亮度并存入SP
        int systemBrightness = ScreenBrightnessUtils.getSystemScreenBrightness(mContext);
        ScreenBrightnessUtils.saveActivityScreenBrightness(systemBrightness);
        LogUtil.d(TAG, "read system brightness and save it to SP file, systemBrightness = " + systemBrightness);

        // 系统亮度发生改变时，就会回调onChange()方法
        mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, mBrightnessObserver);
        // 视频改变亮度时，就会回调onVideoBrightnessChanged()方法
        ScreenBrightnessUtils.registerVideoBrightnessListener(mVideoBrightnessListener);
    }

    /**
     * 释放资源
     */
    public void release() {
        // Without a prior init, mContext is null and release does nothing.
        if (mContext == null) {
            return;
        }

        if (!isMainProcess(mContext)) {
            LogUtil.e(TAG, "---- call release method in a non-main process");
            return;
        }

        LogUtil.d(TAG, "---- release, context = " + mContext);
        mContext.getApplicationContext().getContentResolver().unregisterContentObserver(mBrightnessObserver);
        // Passing null is how the video listener is detached.
        ScreenBrightnessUtils.registerVideoBrightnessListener(null);
        // Clearing mContext makes a second release call a no-op.
        mContext = null;
    }

    /**
     * activity 重新显示的回调方法
     * @param activity Activity
     */
    public void onActivityResume(Activity activity) {
        if (activity == null) {
            return;
        }
        // 记录正在显示的Activity，使用弱引用，防止内存泄露
        mCurrentShowingActivity = new WeakReference<Activity>(activity);
        // Brightness is applied immediately, so a system or video change made while no activity
        // was tracked takes effect on resume.
        updateCurrentShowingActivityBrightness();
    }


    /**
     * activity 隐藏的回调方法
     * @param activity Activity
     */
    public void onActivityPause(Activity activity) {
        if (mCurrentShowingActivity != null) {
            Activity showingActivity = mCurrentShowingActivity.get();
            // Tracking is cleared only when the paused activity is the recorded one. A late pause
            // from an older activity leaves a newer record in place.
            if (showingActivity != null && activity == showingActivity) {
                mCurrentShowingActivity = null;
            }
        }
    }

    /**
     * 更新正在显示的Activity的亮度
     */
    private void updateCurrentShowingActivityBrightness() {
        LogUtil.d(TAG, "update current activity brightness, activity = " + mCurrentShowingActivity);
        if (mCurrentShowingActivity == null) {
            return;
        }

        Activity showingActivity = mCurrentShowingActivity.get();

        if (showingActivity == null) {
            return;
        }

        // The flag picks the path: after a system change or at startup the activity is reset, and
        // after a video change the stored user setting is applied.
        if (mShouldResetScreenBrightness) {
            LogUtil.d(TAG, "update current activity brightness, reset now!!!!!!");
            ScreenBrightnessUtils.resetActivityScreenBrightness(showingActivity);
        } else {
            LogUtil.d(TAG, "update current activity brightness, update by user setting");
            ScreenBrightnessUtils.updateActivityScreenBrightness(showingActivity);
        }
    }

    /**
     * 是否为主进程。
     *
     * @param context application context
     * @return true if the process which is running the application's main thread.
     */
    private static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        // The main process is named after the package, while processes declared with
        // android:process usually carry a suffix such as ":remote". A null name also fails this
        // test.
        if (context.getPackageName().equals(processName)) {
            return true;
        }
        return false;
    }

    private static String getProcessName(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        // getRunningAppProcesses can return null. In that case the name is unknown, and
        // isMainProcess reports false.
        List processInfoList = am.getRunningAppProcesses();
        if (processInfoList == null) {
            return null;
        }

        // Finds the entry whose pid matches this process. If none matches, the method returns
        // null.
        for (Object aProcessInfoList : processInfoList) {
            ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo) aProcessInfoList;
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }
}
