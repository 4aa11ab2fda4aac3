/*
 * Measures how long the logo activity takes from its onCreate until it leaves, and separately
 * watches the first seconds after startup by reporting a step trace. onCreateBeforeSuper records
 * the start time and the intent's hash code. setGotoNextPage stamps the moment the page decides to
 * move on. onLogoActivityEnd turns both stamps into durations; when no stamp was set, or the gap
 * exceeds 500 ms, it calls breakPushFlow on both ColdLoadOptimize and PushLoadOptimize for that
 * intent hash. The nested all-static StartUpMonitor runs a Timer that periodically reports the
 * steps recorded by flagStep until its 20 s window closes, or until end() sends a final report
 * ending in ",100".
 */
package com.miravex.autohome.util;

import android.content.Intent;

import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.miravex.autohome.LogoActivityProxy;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.miravex.autohome.statistic.ApplicationOptData;
import com.miravex.autohome.statistic.ColdLoadOptimize;
import com.miravex.autohome.statistic.PushLoadOptimize;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动流程耗时模块
 */
public class StartupModule {
    public static final String TAG = "StartupModule";
    /**
     * 是否进入主页
     */
    public volatile boolean gotoNextPage = false;
    /**
     * 是否点击了广告
     */
    public volatile boolean isClickAd = false;
    /**
     * 启动整体耗时模块。开机启动且开关打开才有valid
     */
    public boolean bootOKFlag = false;

    /**
     * Holds the start timestamp after onCreateBeforeSuper and is overwritten with the elapsed
     * milliseconds in onLogoActivityEnd, so its meaning depends on which of the two ran last.
     */
    public long lifeTimeCost;
    /**
     * Kept so that endShowDialogTime can tie its breakPushFlow calls to the intent seen in
     * onCreateBeforeSuper.
     */
    private int intentHashCode;

    /**
     * 当前{@link com.miravex.autohome.LogoActivity}启动耗时，从onCreate的super到finish(进入启动页或者进入主页)前
     */
    public long onCreateBeforeSuper(Intent intent) {
        // Must run before onLogoActivityEnd, which subtracts this timestamp and uses the recorded
        // hash; the same start time is also returned to the caller.
        intentHashCode = intent.hashCode();
        lifeTimeCost = System.currentTimeMillis();
        PushLoadOptimize.onLogoActivityCreate(intent);
        ApplicationOptData.logoActivityOnCreate();
        ColdStartupUtil.time("LogoActivity onCreate");
        return lifeTimeCost;
    }

    /**
     * -1 means setGotoNextPage was never called, which endShowDialogTime treats as the abnormal
     * case; each later call overwrites the value, so the last call wins.
     */
    public long maybeShowDialogTime = -1;
    public void setGotoNextPage(boolean gotoNextPage) {
        this.gotoNextPage = gotoNextPage;
        // Starts or restarts the dialog interval, so a second call (for example from onResume)
        // measures from that later point.
        maybeShowDialogTime = System.currentTimeMillis();
    }

    public Intent onLogoActivityEnd(LogoActivityProxy logo, Intent intent) {
        endShowDialogTime();
        // Converts the start timestamp into elapsed time, e.g. a start of 1000 and a current time
        // of 3500 give 2500; it therefore expects exactly one prior onCreateBeforeSuper and one
        // call here.
        lifeTimeCost = System.currentTimeMillis() - lifeTimeCost;
        com.calbedor.mainlib.common.util.LogUtil.d(TAG, "onLogoActivityEnd,lifeTimeCost=" + lifeTimeCost);
        return PushLoadOptimize.onLogoActivityEnd(logo,intent);
    }

    /**
     * 将setGotoNextPage与LogoActivity.onResume，整合成一段连续的“现实意义上的logo页”，
     * 这个‘logo页’是logo.onCreate开始，到“真正进入主页或者启动页”结束，在启动时间优化上是我们重点关注与优化的对象，权限弹窗不属于我们的优化范围，但是耗时可能受客户机型影响，故从总耗时中排除。
     */
    private void endShowDialogTime() {
        if (maybeShowDialogTime == -1) {
            //异常：既没有触发onCreate中setGotoNextPage，也没有onResume中setGotoNextPage
            ColdLoadOptimize.breakPushFlow(intentHashCode, "\u6743\u9650\u5f39\u7a97\u5f02\u5e38");
            // Both trackers get the same reason string, and no interval is computed or logged on
            // this path.
            PushLoadOptimize.breakPushFlow(intentHashCode, "\u6743\u9650\u5f39\u7a97\u5f02\u5e38");
            return;
        }
        // Reuses the field to hold the elapsed interval, e.g. stamped at 10000 and ended at 10650
        // gives 650, which exceeds the threshold below.
        maybeShowDialogTime = System.currentTimeMillis() - maybeShowDialogTime;
        ColdStartupUtil.time("\u6743\u9650\u5f39\u7a97\u903b\u8f91\u8017\u65f6\uff1a" + maybeShowDialogTime);
        // Exactly 500 ms does not break the flows; only longer intervals do.
        if (maybeShowDialogTime > 500) {
            //判断500ms阈值
            ColdLoadOptimize.breakPushFlow(intentHashCode, "\u6743\u9650\u5f39\u7a97");
            PushLoadOptimize.breakPushFlow(intentHashCode, "\u6743\u9650\u5f39\u7a97");
        }
    }

    /**
     * All state is static, so there is one monitor per process; isStarted blocks a second timer
     * and stopMonitor clears it so a later startMonitor can begin a fresh cycle.
     */
    public static class StartUpMonitor {
    /**
     * 启动影响情况的上报实现
     *
     */

        // 20 s
        private static long DURATION = 20000;
        /**
         * Used both as the delay before the first timer tick and as the minimum elapsed time
         * before isBeginReport allows reporting.
         */
        private static long REPORT_BEGIN = 9000;
        private static boolean isStarted=false;
        /**
         * Set by each startMonitor and read by isValidDuration, isBeginReport and every report's
         * timestamp and costTime.
         */
        private static long startTime = 0l;

        private static Timer timer = null;

        public static void startMonitor() {
            if(!isStarted){
                isStarted=true;
                com.calbedor.mainlib.common.util.LogUtil.d("StartUpMonitor", "begin\u3002\u3002\u3002\u3002");
                startTime = System.currentTimeMillis();

                try {
                    timer = new Timer();
                    // Creating MonitorTask resets the shared step buffer to "0" and isReporting to
                    // false, so each start begins a new trace; ticks come at about 9 s and then
                    // every 2 s.
                    timer.schedule(new MonitorTask(), REPORT_BEGIN, 2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        public static boolean isValidDuration() {
            // Returns false before startMonitor has run and after stopMonitor has cleared
            // isStarted.
            if(startTime <= 0 || !isStarted) {
                return false;
            }
            long currentTime = System.currentTimeMillis();
            // With a 20000 ms window, a tick at 19999 ms after start is valid and one at 20000 ms
            // is not.
            return currentTime - startTime < DURATION;
        }

        public static boolean isBeginReport() {
            // On first install reporting opens at 11000 ms instead of 9000 ms, so the first tick
            // at about 9 s is skipped and reports start at the following one.
            if (MainActivityInit.isFirstInstall) {
                return !(System.currentTimeMillis() - startTime < REPORT_BEGIN + 2000);
            } else {
                return !(System.currentTimeMillis() - startTime < REPORT_BEGIN);
            }
        }

        private static void stopMonitor() {

            // Nulling the timer makes repeat calls do nothing; this runs both from end() and from
            // the timer's own run once the window has expired.
            if ( timer != null ) {
                com.calbedor.mainlib.common.util.LogUtil.d("StartUpMonitor", "end\u3002\u3002\u3002\u3002");
                try {
                    timer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                timer = null;
                // 重置启动标志
                isStarted=false;
            }
        }


        public static void end() {
            // Stops the timer first so no periodic report follows the final one; the final report
            // is sent only if at least one periodic report already went out.
            stopMonitor();
            if (MonitorTask.isReporting) {
                MonitorTask.isReporting = false;
                String finalState;
                // The timer thread and flagStep use the same StringBuilder, so every read and
                // append locks on MonitorTask.class.
                synchronized (MonitorTask.class) {
                    MonitorTask.step.append(",100");
                    finalState = MonitorTask.step.toString();
                }
                MonitorTask.report(finalState);
            }
        }

        /**
         * Steps accumulate as comma-separated values after the initial "0", e.g. flagStep("10")
         * then flagStep("20") gives "0,10,20"; steps flagged before startMonitor are lost when the
         * MonitorTask constructor resets the buffer.
         */
        public static void flagStep(String state) {
            com.calbedor.mainlib.common.util.LogUtil.d("StartUpMonitor", "flagStep->" + state);
            synchronized (MonitorTask.class) {
                MonitorTask.step.append(",");
                MonitorTask.step.append(state);
            }
        }

        private static class MonitorTask extends TimerTask {

            /**
             * Static, so it is shared by every task instance and by the outer monitor's methods.
             */
            public static StringBuilder step = new StringBuilder("0");
            public static boolean isReporting = false;

            MonitorTask() {
                step = new StringBuilder("0");
                isReporting = false;
            }

            public static void report(String state) {
                com.calbedor.mainlib.common.util.LogUtil.d("StartUpMonitor", "report\u3002\u3002\u3002\u3002" + state);
                JSONObject params = new JSONObject();
                try
                {
                    // timestamp is the monitor start and costTime is the elapsed time since it, so
                    // successive reports in one cycle differ only in state and costTime.
                    params.put("timestamp", startTime);
                    params.put("state", String.valueOf(state));
                    params.put("isFirstInstall", MainActivityInit.isFirstInstall);
                    params.put("costTime", System.currentTimeMillis() - startTime);

                    TemplateReport.generalTempReportLog(150000, 150011, "", params.toString());
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void run() {

                // Once the window has passed, the task cancels its own timer instead of reporting.
                if (!isValidDuration()) {
                    stopMonitor();
                    return;
                }

                if (isBeginReport()) {
                    // Lets end() know that a final report is owed.
                    isReporting = true;
                    String current;
                    synchronized (MonitorTask.class) {
                        // The step string is copied under the lock, and the report is sent after
                        // the lock is released so flagStep is not held up by the reporting call.
                        current = step.toString();
                    }
                    report(current);
                }
            }
        }
    }
}
