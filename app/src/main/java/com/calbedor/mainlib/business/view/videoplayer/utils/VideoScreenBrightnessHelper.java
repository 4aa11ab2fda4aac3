/*
 * Keeps the brightness of the visible activity in step with the system brightness setting while
 * video is played. init runs only in the main process: it saves the current system brightness
 * through ScreenBrightnessUtils, then registers a content observer on that setting and a
 * video-brightness listener, and release removes both. onActivityResume and onActivityPause track
 * the one visible activity. Every system change, and every resume, applies brightness to that
 * activity. A shared flag decides how: after a system change the saved system value is restored,
 * and after an in-video change the user's setting is reapplied.
 */
package com.calbedor.mainlib.business.view.videoplayer.utils;

import com.calbedor.videoplayer.utils.ScreenBrightnessUtils;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.calbedor.mediaplayer.utils.LogUtil;

import java.util.Iterator;
import java.util.List;

public class VideoScreenBrightnessHelper {
    private static final String TAG = VideoScreenBrightnessHelper.class.getSimpleName();

    /**
     * volatile is what lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile VideoScreenBrightnessHelper sInstance;
    private static final Object LOCK = new Object();

    private Context mContext;
    private Activity mCurrentShowingActivity;

    /**
     * Starts true, so an update before any in-video change resets to the saved system brightness.
     * The observer sets it true and the video listener sets it false.
     */
    private boolean mShouldResetScreenBrightness = true;

    private VideoScreenBrightnessHelper() {
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static VideoScreenBrightnessHelper getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new VideoScreenBrightnessHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 通过此方法初始化，需要注意防止出现内存泄漏，在主进程进行初始化，
     * 防止出现多实例的情况
     */
    public void init(Context context) {
        // A null context leaves the helper uninitialised, and release then returns early because
        // mContext stays null.
        if (context == null) {
            return;
        }

        // 把applicationContext 保存，防止出现内存泄漏问题
        mContext = context.getApplicationContext();

        // mContext is already stored before this check, so a later release in the same non-main
        // process fails the same check and returns without unregistering.
        if (!isMainProcess(mContext)) {
            LogUtil.e(TAG, "---- call init method in non-main process");
            return;
        }

        LogUtil.d(TAG, "----   init, context = " + context);

        // 保存当前的系统的亮度值
        int systemBrightness = ScreenBrightnessUtils.getSystemScreenBrightness(mContext);
        // The value is saved before the observer is registered, so a baseline exists before the
        // first change is seen.
        ScreenBrightnessUtils.saveActivityScreenBrightness(systemBrightness);

        LogUtil.d(TAG, "read system brightness and save it to SP file, systemBrightness = " + systemBrightness);

        // 注册系统亮度监听
        mContext.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
                true, mBrightnessObserver);

        // 注册视频亮度监听
        ScreenBrightnessUtils.registerVideoBrightnessListener(mVideoBrightnessListener);
    }

    /**
     * 调用此方法，释放引用，防止出现内存泄漏
     */
    public void release() {
        if (mContext == null) {
            return;
        }
        if (!isMainProcess(mContext)) {
            LogUtil.e(TAG, "---- call release method in a non-main process");
            return;
        }

        LogUtil.d(TAG, "---- release, context = " + mContext);

        // 取消注册系统亮度监听
        mContext.getApplicationContext().getContentResolver().unregisterContentObserver(mBrightnessObserver);
        // 从屏幕亮度调节类中，取消注册视频亮度的监听
        ScreenBrightnessUtils.registerVideoBrightnessListener(null);

        // 设置成null,防止出现内存泄漏
        mContext = null;
    }

    /**
     * 在Activity 完成onResume 的时候，调用此方法
     */
    public void onActivityResume(Activity activity) {
        // A null activity is ignored. A new activity replaces the tracked one even without a
        // pause, and its brightness is applied at once.
        if (activity != null) {
            this.mCurrentShowingActivity = activity;
            updateCurrentShowingActivityBrightness();
        }
    }

    /**
     * 在Activity 完成onPause 的时候，调用此方法
     */
    public void onActivityPause(Activity activity) {
        // The reference is cleared only if the pausing activity is the tracked one. An older
        // activity's pause that arrives after the next resume therefore does not drop the new one.
        if (activity == mCurrentShowingActivity) {
            mCurrentShowingActivity = null;
        }
    }

    /**
     * 此Observer 监听系统亮度的改变
     */
    private ContentObserver mBrightnessObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // The flag is set first so that the update below resets brightness instead of
            // reapplying the user's setting. Callbacks come on the looper of the thread that
            // created this helper, because the Handler was built with no arguments.
            mShouldResetScreenBrightness = true;

            int systemBrightness = ScreenBrightnessUtils.getSystemScreenBrightness(mContext);

            LogUtil.d(TAG, "system brightness changed , value = " + systemBrightness + ",selfchange = " + selfChange);

            // 把系统亮度值保存下来
            ScreenBrightnessUtils.saveActivityScreenBrightness(systemBrightness);

            // 更新当前展示Activity 的亮度值
            updateCurrentShowingActivityBrightness();
        }
    };

    /**
     * 此方法用来更新当前展示Activity 的亮度值
     */
    private void updateCurrentShowingActivityBrightness() {
        LogUtil.d(TAG, "update current activity brightness, activity = " + mCurrentShowingActivity);

        // With no visible activity the new value is only saved, and it is applied on the next
        // onActivityResume.
        if (mCurrentShowingActivity != null) {
            if (mShouldResetScreenBrightness) {
                // 因为系统亮度变化而触发更新，重置亮度
                LogUtil.d(TAG, "update current activity brightness, reset now!!!!!!");
                ScreenBrightnessUtils.resetActivityScreenBrightness(mCurrentShowingActivity);
            } else {
                LogUtil.d(TAG, "update current activity brightness, update by user setting");
                ScreenBrightnessUtils.updateActivityScreenBrightness(mCurrentShowingActivity);
            }
        }
    }

    /**
     * 监听视频内部亮度改变的一些处理
     */
    private ScreenBrightnessUtils.VideoBrightnessListener mVideoBrightnessListener
            = new ScreenBrightnessUtils.VideoBrightnessListener() {
        @Override
        public boolean onVideoBrightnessChanged(int brightness) {

            // From here until the next system change, updates reapply the user's in-video
            // brightness instead of resetting it.
            mShouldResetScreenBrightness = false;         // 在播放过程中由于用户的主动去设定亮度值，这个时候就不用重置亮度了
            return false;
        }
    };

    /**
     * 判断是否是主进程
     */
    private static boolean isMainProcess(Context context) {
        // Returns false when no process name is found, because equals(null) is false.
        String processName = getProcessName(context);
        String packageName = context.getPackageName();

        return packageName.equals(processName);
    }

    /**
     * Finds this process's name by matching myPid against the running-process list. Returns null
     * when the list is null or no entry matches.
     */
    private static String getProcessName(Context context) {
        String processName = null;

        ActivityManager am = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));

        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processInfos.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo runningProcess = iterator.next();
                if (runningProcess.pid == android.os.Process.myPid()) {
                    processName = runningProcess.processName;

                    break;
                }
            }
        }
        return processName;
    }
}
