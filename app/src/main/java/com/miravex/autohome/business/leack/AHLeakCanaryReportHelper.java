/*
 * Reports memory-leak and app-background statistics through TemplateReport, with each part gated
 * by an A/B test variable. initLeackCanary installs AHLeakCanary when the report test is B or
 * online reporting is on, then calls init to track background periods. On going to background, a
 * worker thread saves the elapsed time through LeakCanarySPUtils about every 100 ms. On return to
 * foreground, that time is reported and cleared. A nonzero time found at the next init is reported
 * then. The lock object look guards the background state shared by the callbacks and the worker.
 */
package com.miravex.autohome.business.leack;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.business.memoryleak.AHLeakCanary;
import com.calbedor.business.memoryleak.LeakConfig;
import com.calbedor.business.memoryleak.check.ILeakageMonitor;
import com.calbedor.business.memoryleak.dump.DumpManager;
import com.calbedor.business.memoryleak.utils.LeakConfigUtils;
import com.calbedor.commontools.android.DeviceUtils;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.memory.watcher.MemoryAllocatorUtils;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.uianalysis.AHUIAnalysis;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.miravex.autohome.util.SysUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * leakcanary 上报工具
 */

public class AHLeakCanaryReportHelper {
    static final String TAG = "AHLeakCanaryReportHelper";


    /**
     * Class names of leaked objects as the monitor reports them, duplicates included; only the
     * size is sent. Nothing in this class clears it.
     */
    static List<String> leackActivityClaseNames = new ArrayList<>();
    /**
     * Wall-clock millis of the last switch to background; 0 means no period is pending, and the
     * foreground callback then skips its report.
     */
    static long oldBackgroundTime = 0;

    public static void addLeackActivityClaseNames(String name) {
        leackActivityClaseNames.add(name);
    }

    static BackgroundTimeRunnable backgroundTimeThread;

    /**
     * 初始化上报信息
     */
    public static void init() {
        try {
            String ab = AHABTesting.get().getTestVersionWithVariableSync("background_life_time_report");
            // Only variant A enables tracking. Any other value returns before the listener below
            // is registered, so no background time is recorded at all.
            if (!"A".equals(ab)) {
                return;
            }
            long time = LeakCanarySPUtils.getBackgroundTime();
            // A nonzero stored time comes from a background period that never reached the
            // foreground callback, for example because the process ended. It is reported once and
            // reset to 0 so the next start does not repeat it.
            if (time > 0) {
                JSONObject jsonObject = getJsonObject(time);
                TemplateReport.generalTempReportLog(188000, 188503, "", jsonObject.toString());
                LeakCanarySPUtils.setBackgroundTime(0);
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, "初始化上报上次后台时间：" + jsonObject.toString());

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        AHUIAnalysis.getInstance().addAppForeBackSwitchListener(new AHUIAnalysis.AppForeBackSwitchListener() {
            @Override
            public void onAppSwitchToForeground() {       // 切到前台
                try {
                    synchronized (look) {
                        // The worker is stopped while this thread holds look, and the worker
                        // checks isLoop under the same lock, so it cannot write another elapsed
                        // time after the reset to 0 below.
                        if (backgroundTimeThread != null) {
                            backgroundTimeThread.quit();
                            backgroundTimeThread = null;
                        }
                        if (oldBackgroundTime == 0) {
                            return;
                        }

                        // Elapsed background time: leaving at 10,000 ms and returning at 25,000 ms
                        // gives 15,000.
                        JSONObject jsonObject = getJsonObject(System.currentTimeMillis() - oldBackgroundTime);
                        TemplateReport.generalTempReportLog(188000, 188502, "", jsonObject.toString());
                        LeakCanarySPUtils.setBackgroundTime(0);
                        oldBackgroundTime = 0;
                        if (LogUtils.isDebug) {
                            LogUtils.d(TAG, "应用进入前台上报时间：" + jsonObject.toString());

                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAppSwitchToBackground() {      // 切到后台
                try {
                    synchronized (look) {
                        oldBackgroundTime = System.currentTimeMillis();
                        // leakReport only turns true here and is never reset in this class, so
                        // every report after the first background switch with a recorded leak
                        // carries true.
                        if (leackActivityClaseNames.size() > 0) {
                            leakReport = true;
                        }

                        // A worker left from an earlier background switch is stopped before a new
                        // one replaces it, so only one worker writes the stored time.
                        if (backgroundTimeThread != null) {
                            backgroundTimeThread.quit();

                        }
                        backgroundTimeThread = new BackgroundTimeRunnable();
                        backgroundTimeThread.start();

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("LeakCount",leackActivityClaseNames.size());
                            jsonObject.put("OnlyOnce",leakReport);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        TemplateReport.generalTempReportLog(188000, 188501, "", jsonObject.toString());
                        if (LogUtils.isDebug) {
                            LogUtils.d(TAG, "应用进入后台上报时间：" + jsonObject.toString());

                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    static boolean leakReport = false;
    static Object look = new Object();

    public static class BackgroundTimeRunnable extends Thread {
        /**
         * Checked again under look after each sleep, because quit may set it while the thread
         * sleeps or waits for the lock.
         */
        boolean isLoop = true;

        @Override
        public void run() {
            super.run();
            // Rewrites the stored elapsed time so a later init can still tell roughly how long the
            // app stayed in background if the foreground callback never runs.
            while (isLoop) {
                try {
                    // The interrupt sent by quit only cuts the sleep short; the loop then sees
                    // isLoop false and exits.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                synchronized (look) {
                    if (!isLoop) {
                        break;
                    }
                    LeakCanarySPUtils.setBackgroundTime(System.currentTimeMillis() - oldBackgroundTime);
                }

            }

        }

        public void quit() {
            isLoop = false;
            this.interrupt();
        }
    }

    @NonNull
    private static JSONObject getJsonObject(long time) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("LeakCount",leackActivityClaseNames.size());
            jsonObject.put("BackgroundInTime",time);
            jsonObject.put("CPUMaxFreqKHz",DeviceUtils.getCPUMaxFreqKHz());
            jsonObject.put("MaxMemoryInMB",MemoryAllocatorUtils.getMaxMemoryInMB());
            jsonObject.put("UsedMemoryInMB",MemoryAllocatorUtils.getUsedMemoryInMB());
            jsonObject.put("OnlyOnce",leakReport);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Installation is skipped unless the report test returns B or isOnlineLeakReport is true. In
     * debug builds the config is also stored in LeakConfigUtils, whatever the variant.
     */
    public static void initLeackCanary(Application application) {
            String leakCanary = AHABTesting.get().getTestVersionWithVariableSync("android_leak_canary_report");
            LeakConfig leakConfig = getLeakConfig();
            if(LogUtils.isDebug){
                LeakConfigUtils.setLeakConfig(leakConfig);
            }
            if ("B".equals(leakCanary) || isOnlineLeakReport()) {
                init();
                // Each leaked object's class name is reported at once and remembered for the
                // background counters. The return value passes the online-report flag back to the
                // monitor.
                AHLeakCanary.install(application, leakConfig).setLeakageMonitor(new ILeakageMonitor() {
                    @Override
                    public boolean onLeakageFollowing(Object object) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("className",object.getClass().getName());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        addLeackActivityClaseNames(object.getClass().getName());
                        TemplateReport.generalTempReportLog(188000, 188402, "", jsonObject.toString());
                        return isOnlineLeakReport();
                    }
                });


                AHUIAnalysis.getInstance().addAppForeBackSwitchListener(new AHUIAnalysis.AppForeBackSwitchListener() {
                    @Override
                    public void onAppSwitchToForeground() {       // 切到前台
                        // Startup analysis runs again on each return to foreground, but only while
                        // online reporting is on.
                        if (isOnlineLeakReport()) {
                            AHLeakCanary.startupAnalysis(AHBaseApplication.getInstance());
                        }

                    }

                    @Override
                    public void onAppSwitchToBackground() {      // 切到后台

                    }
                });

            }


    }


    /**
     * Built fresh on each call from the current channel, city, province and version code, so the
     * location values are those known at call time.
     */
    public static LeakConfig getLeakConfig() {
        LeakConfig.LeakConfigBuilder leakConfigBuilder = new LeakConfig.LeakConfigBuilder().setAppid("2")
            .setPlatform("2")
            .setChannel(MyApplication.getInstance().getUMSChannelValue())
            .setCityid(LocationHelper.getInstance().getCurrentCityId(false))
            .setProvinceid(LocationHelper.getInstance().getCurrentProvinceId(false))
            .setAppVersion(SysUtil.getVersionCode());

        LeakConfig leakConfig = leakConfigBuilder.createLeakConfig();
        return leakConfig;
    }

    public static boolean isOnlineLeakReport() {
        String onLine = AHABTesting.get().getTestVersionWithVariableSync("online_leakcanary");
        // A variant longer than one character turns online reporting on, and its tail is read as
        // seconds: for B5, LEAK_CANARY_TIME becomes 5 * 1000 + 2000 = 7000. A tail that is not a
        // number leaves the time unchanged but still returns true.
        if (!TextUtils.isEmpty(onLine) && onLine.length() > 1) {
            try {
                DumpManager.LEAK_CANARY_TIME = Integer.valueOf(onLine.substring(1)) * 1000 + 2000;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        // A one-character variant enables it only when it is A; a null or empty variant returns
        // false.
        return "A".equals(onLine);
    }

    /**
     * isOnlineLeakReport is evaluated twice here, and each call reads the test variable again and
     * may reset LEAK_CANARY_TIME.
     */
    public static void startupAnalysis() {
        if (isOnlineLeakReport()) {
            AHLeakCanary.startupAnalysis(AHBaseApplication.getInstance());

        }
        if (isOnlineLeakReport() || LogUtils.isDebug) {
            // When no user is logged in, the user id is recorded as 0.
            LeakConfigUtils.getLeakConfig().setUserid(String.valueOf(UserHelper.getUser() == null ? 0 : UserHelper.getUser().getUserId()));
        }

    }
}
