/*
 * Decides when to restart the app after a hotfix is applied, and requests the restart by sending a
 * permission-protected broadcast. In hotfix test mode, checkIfNeedKill restarts at once.
 * Otherwise, inside the 02:00–05:00 window it starts watching the screen; outside the window it
 * sets a one-shot Timer that fires one minute after the next 02:00 and then starts the screen
 * watch. The screen watcher restarts only when the screen turns off while the app is in the
 * background, and keeps listening while the app is in the foreground.
 */
package com.miravex.autohome.hotfix.processmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.calbedor.business.hotfixtest.HotfixTestManager;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.safeguard.utils.BackgroundUtils;
import com.miravex.autohome.hotfix.HotFixManager;
import com.tencent.tinker.lib.service.PatchResult;

import java.text.ParseException;
import java.util.Timer;
import java.util.TimerTask;

public class ProcessManager {

    private final static String TAG = "Tinker.ProcessManager";

    /**
     * Window bounds are HH:mm:ss strings passed to TimeUtils; isValidTime checks the current time
     * against both, and getTimeOut uses only the start.
     */
    private final static String RESTART_START_TIME = "02:00:00";
    private final static String RESTART_END_TIME = "05:00:00";
    // KillRun时间定时器额外增加1分钟
    private final static int TIME_OFFSET = 1 * 60 * 1000;

    /**
     * Per-instance guard: onPluginApply runs checkIfNeedKill at most once on an instance, while
     * onPatchApply has no such guard.
     */
    private boolean mHasPluginApply;
    private PatchResult mPatchResult;

    /**
     * Posts to the main looper, so the check runs on the main thread whatever thread calls start.
     * Each call builds a fresh ProcessManager, so the mHasPluginApply guard does not carry over,
     * and passes a null PatchResult.
     */
    public static void start(final Context context) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, " handler.post @ Looper.getMainLooper()");

                new ProcessManager().onPatchApply(context, null);
            }
        });
    }

    /**
     * 安装hotfix时运行
     */
    public void onPluginApply(Context context) {

        if (mHasPluginApply) {
            return;
        }
        mHasPluginApply = true;
        checkIfNeedKill(context.getApplicationContext());
    }

    /**
     * 安装hotfix时运行
     */
    public void onPatchApply(Context context, PatchResult patchResult) {

        mPatchResult = patchResult;
        checkIfNeedKill(context.getApplicationContext());
    }

    private boolean checkIfNeedKill(final Context context) {

        // Test mode records whether the app is in the background before restarting; a failure
        // while recording it is printed and does not block the restart.
        if (HotFixManager.getInstance().isHotfixTest()) {
            LogUtil.i(HotfixTestManager.TAG, "checkIfNeedKill restartProcess");
            try {
                HotfixTestManager.get().setBackgroundStatus(context,
                        !BackgroundUtils.isForeground(context, context.getPackageName()));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            restartProcess(context);

        } else if (isValidTime(context)) { // 筛选合适时间段
            
            checkScreen(context);
        } else {
            // 计算KillRun时间
            final Timer killProcessTimer = new Timer();
            // Used as the Timer delay in milliseconds. For example, at 06:00:00 it is the 20 hours
            // to 02:00:00 the next day plus TIME_OFFSET, so the screen check starts at about
            // 02:01:00.
            long timeOut = getTimeOut(context);
            LogUtil.w(TAG, "[checkIfNeedKill]getTimeOut-->" + timeOut + "; formatDateTime-->" + TimeUtils.formatDateTime(timeOut));
            killProcessTimer.schedule(new TimerTask() {
                @Override
                public void run() { // 到点按系统时间触发KillRun
                    LogUtil.e(TAG, "Run KillProcvessTimer...");
                    try {
                        checkScreen(context);
                    } catch (Throwable e) {
                        LogUtil.e(TAG,"checkScreen Exception：" + e.toString());
                    } finally {
                        // Cancelling in finally ends the Timer thread after this single run, even
                        // if checkScreen throws.
                        killProcessTimer.cancel();
                    }

                }
            }, timeOut/* 定时器启动时间 */);
        }

        return true;
    }

    /**
     * Returns the milliseconds until the next RESTART_START_TIME plus TIME_OFFSET. Before 02:00:00
     * it measures within today, so 01:30:00 gives 30 minutes plus one; at other times it measures
     * to 02:00:00 tomorrow. A parse failure falls back to TIME_OFFSET alone, which is one minute.
     */
    public static long getTimeOut(Context context) {
        String getTime = TimeUtils.getTime();
        long timeout;
        try {
            if (TimeUtils.isBefore(getTime, RESTART_START_TIME)) {
                LogUtil.d("[getTimeOut]当天内计算");
                timeout = TimeUtils.calculateIntervalTime(getTime, RESTART_START_TIME)
                        + TIME_OFFSET;
            } else {
                LogUtil.d("[getTimeOut]跨天计算; getDateTime-->" + TimeUtils.getDateTime() + "; NextTime-->" + TimeUtils.getIntervalDayDateTime(1,
                        RESTART_START_TIME));
                timeout = TimeUtils.calculateIntervalDateTime(TimeUtils.getDateTime(),
                        TimeUtils.getIntervalDayDateTime(1, RESTART_START_TIME))
                        + TIME_OFFSET;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            timeout = TIME_OFFSET;
        }
        return timeout;
    }

    /**
     * A positive TimeUtils.isInTime result counts as inside the window. A parse failure also
     * returns true, so checkIfNeedKill goes straight to the screen watch instead of scheduling a
     * timer.
     */
    public static boolean isValidTime(Context context) {
        try {
            long result = TimeUtils.isInTime(RESTART_START_TIME, RESTART_END_TIME);
            return result > 0 ? true : false;
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * 监听灭屏
     */
    private void checkScreen(final Context context) {
        // Creates a new ScreenObserver on each call. It is stopped only on a screen-off while the
        // app is in the background, so while the app stays in the foreground every screen-off
        // repeats the check.
        final ScreenObserver screenObserver = new ScreenObserver(context);
        screenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                LogUtil.d(TAG, "onScreenOn");
            }

            @Override
            public void onScreenOff() {
                LogUtil.d(TAG, "onScreenOff");
                // 灭屏后若在后台，立即重启进程
                if (!BackgroundUtils.isForeground(context, context.getPackageName())) {
                    LogUtil.e(TAG, "App isBackground, so reboot now!");
                    screenObserver.stopScreenStateUpdate();
                    restartProcess(context);

                } else {
                    LogUtil.w(TAG, "isForeground, so can't reboot now! Wait Next times...");
                }
            }
        });
    }

    /**
     * Restarts nothing itself: it broadcasts ACTION_HOTFIX_FINISH, and only receivers holding the
     * given permission receive it.
     */
    public void restartProcess(Context context) {

        // 安装成功后重启程序
        LogUtil.d(TAG, "send Broadcast in order to restartProcess " + HotfixTestManager.TAG);
        Intent finishIntent = new Intent("com.miravex.autohome.ACTION_HOTFIX_FINISH");
        context.sendBroadcast(finishIntent, "com.calbedor.permissions.broadcast.AH_BROADCAST");
        
    }
}
