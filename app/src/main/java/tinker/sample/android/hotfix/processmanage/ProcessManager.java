/*
 * Decides when to restart the app process after a patch or plugin is applied. Each entry point
 * calls checkIfNeedKill. In hotfix test mode that restarts at once. Inside the 02:00 to 05:00
 * window it watches for screen-off. Otherwise it sets a one-shot Timer to the next window start
 * plus one minute and then watches the screen. A restart happens on screen-off only when the app
 * is not in the foreground, and it is carried out by the callback from
 * Hotfix.getAHTinkerStateCallback(); with no callback set, nothing restarts.
 */
package tinker.sample.android.hotfix.processmanage;

import com.miravex.autohome.hotfix.processmanage.TimeUtils;

import com.calbedor.commontools.android.BackgroundUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tinker.lib.service.PatchResult;

import java.text.ParseException;
import java.util.Timer;
import java.util.TimerTask;

import tinker.sample.android.hotfix.HotFixManager;
import tinker.sample.android.util.Hotfix;
import tinker.sample.android.util.LogUtil;

public class ProcessManager {
    private static final String TAG = "Tinker.ProcessManager";

    /**
     * One minute in milliseconds, used both as a margin past the window start and as the fallback
     * delay.
     */
    private static final int TIME_OFFSET = 1 * 60 * 1000;
    private static final String RESTART_START_TIME = "02:00:00";
    private static final String RESTART_END_TIME = "05:00:00";


    /**
     * Stored by onPatchApply; start passes null here.
     */
    private PatchResult mPatchResult;

    /**
     * Per-instance guard, so only the first onPluginApply call on an instance runs the check.
     */
    private boolean mHasPluginApply;

    public ProcessManager() {
    }

    public static void start(final Context context) {
        // The work is posted to the main thread. Each call builds a fresh ProcessManager, so its
        // plugin guard starts unset.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, " handler.post @ Looper.getMainLooper()");
                new ProcessManager().onPatchApply(context, null);
            }
        });
    }

    public void onPluginApply(Context context) {
        if (mHasPluginApply) {
            return;
        }
        mHasPluginApply = true;

        checkIfNeedKill(context.getApplicationContext());
    }

    public void onPatchApply(Context context, PatchResult new_patchResult) {
        mPatchResult = new_patchResult;
        checkIfNeedKill(context.getApplicationContext());
    }

    // In test mode restart at once; otherwise wait for screen-off inside the restart window,
    // or schedule a check for the next window start.
    private boolean checkIfNeedKill(final Context context) {
        if (Hotfix.getAHTinkerStateCallback() != null) {
            Hotfix.getAHTinkerStateCallback().onCheckIfNeedKill(context);
        }

        if (HotFixManager.getInstance().isHotfixTest()) {
            restartProcess(context);
        } else {
            if (isValidTime(context)) {
                checkScreen(context);
            } else {
                // A new Timer is made for each call. The task cancels it in finally, so its thread
                // ends after the single run even if checkScreen throws.
                final Timer timer = new Timer();
                long timeOut = getTimeOut(context);
                LogUtil.w(TAG, "[checkIfNeedKill]getTimeOut-->" + timeOut + "; formatDateTime-->" + TimeUtils.formatDateTime(timeOut));
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                LogUtil.e(TAG, "Run KillProcvessTimer...");
                                try {
                                    // When the timer fires, screen watching starts without
                                    // checking the window again.
                                    checkScreen(context);
                                } catch (Throwable e) {
                                    LogUtil.e(TAG, "checkScreen Exception：" + e.toString());
                                } finally {
                                    timer.cancel();
                                }
                            }
                        }, timeOut);
            }
        }

        // The result is always true.
        return true;
    }


    /**
     * Returns the delay until the next window start plus TIME_OFFSET. Before 02:00 it measures to
     * 02:00 today; otherwise it measures to 02:00 tomorrow. For example, at 23:30 the second
     * branch measures the 2.5 hours to tomorrow's 02:00 and adds one minute. If parsing fails, the
     * delay is TIME_OFFSET alone.
     */
    public static long getTimeOut(Context context) {
        String time = TimeUtils.getTime();
        try {
            if (TimeUtils.isBefore(time, RESTART_START_TIME)) {
                LogUtil.d("[getTimeOut]当天内计算");
                return (TimeUtils.calculateIntervalTime(time, RESTART_START_TIME) + TIME_OFFSET);
            } else {
                LogUtil.d("[getTimeOut]跨天计算; getDateTime-->" + TimeUtils.getDateTime() + "; NextTime-->" + TimeUtils.getIntervalDayDateTime(1, RESTART_START_TIME));
                return (TimeUtils.calculateIntervalDateTime(TimeUtils.getDateTime(), TimeUtils.getIntervalDayDateTime(1, RESTART_START_TIME)) + TIME_OFFSET);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return TIME_OFFSET;
    }

    public static boolean isValidTime(Context context) {
        try {
            // The result of isInTime counts as inside the window only when it is positive.
            return (TimeUtils.isInTime(RESTART_START_TIME, RESTART_END_TIME) > 0);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure counts as inside the window, so screen watching begins right away.
        return true;
    }

    private void checkScreen(final Context context) {
        // Each call registers a new observer, and it is stopped only after a background screen-off
        // triggers a restart.
        final ScreenObserver screenObserver = new ScreenObserver(context);
        screenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                LogUtil.d(TAG, "onScreenOn");
            }

            @Override
            public void onScreenOff() {
                LogUtil.d(TAG, "onScreenOff");

                if (!BackgroundUtils.isForeground(context, context.getPackageName())) {
                    LogUtil.e(TAG, "App isBackground, so reboot now!");
                    screenObserver.stopScreenStateUpdate();
                    restartProcess(context);
                } else {
                    // The observer stays registered, so a later screen-off tries again.
                    LogUtil.w(TAG, "isForeground, so can't reboot now! Wait Next times...");
                }
            }
        });
    }

    /**
     * The restart is left entirely to the state callback; with no callback set, this does nothing.
     */
    public void restartProcess(Context context) {
        if (Hotfix.getAHTinkerStateCallback() != null) {
            Hotfix.getAHTinkerStateCallback().restartProcess(context);
        }
    }
}
