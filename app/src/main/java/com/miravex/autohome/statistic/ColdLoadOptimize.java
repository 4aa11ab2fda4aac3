/*
 * Measures one cold launch, from the launcher intent through the splash screen to the main screen,
 * and reports the timings. onMainLauncherCreate opens a record in the shared static map, keyed by
 * the launcher intent's hashCode. onAdvertShowStart and onMainActivityCreated then fill in that
 * record. onLogoEnd removes the record, turns its timestamps into durations and passes it to
 * sendAppStartUpTimeReport, which combines it with the application timings held in
 * ApplicationOptData. Each later step finds the record only when given an intent with the same
 * hashCode, and breakPushFlow drops records for a flow that is abandoned.
 */
package com.miravex.autohome.statistic;

import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.miravex.autohome.util.MainActivityInit;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ColdLoadOptimize {
    private static String TAG = "[ygd]ColdLoadOptimize";
    /**
     * Set by the first launcher intent and never set back to false in this class, so at most one
     * cold launch per process gets a record.
     */
    public static boolean isColdStarted = false;
    public static SparseArray<LogoMainOptData> coldLoadDataMaps = new SparseArray<LogoMainOptData>();

    public static void onMainLauncherCreate(Intent intent) {
        if (isColdStarted) {
            return;
        }

        // Only an intent with the MAIN action and the LAUNCHER category counts. The null check on
        // the categories avoids calling contains on a missing set.
        if ("android.intent.action.MAIN".equals(intent.getAction())
                && intent.getCategories() != null && intent.getCategories().contains("android.intent.category.LAUNCHER")) {
            isColdStarted = true;
            LogUtil.d(TAG, "[[[[add cold load opt data]]]");
            // The record's constructor stamps mainActivityCreatedTimeStamp with the current time,
            // and every duration in the record is measured from that moment.
            coldLoadDataMaps.put(intent.hashCode(), new LogoMainOptData());
        }
    }

    public static void onAdvertShowStart(Intent intent) {
        if (intent == null) {
            return;
        }

        LogoMainOptData data = coldLoadDataMaps.get(intent.hashCode());
        if (data == null) {
            LogUtil.d(TAG, "onAdvertShowStart,flow数据缺失，跳过");
            return;
        }

        // Holds a raw timestamp for now. onLogoEnd later replaces it with the time from this point
        // to the end of the splash screen.
        data.splashAdvertShowTime = System.currentTimeMillis();
    }

    public static void onMainActivityCreated(Intent intent) {
        if (intent == null) {
            return;
        }

        LogoMainOptData data = coldLoadDataMaps.get(intent.hashCode());
        if (data == null) {
            LogUtil.d(TAG, "onMainActivityCreated,flow数据缺失，跳过");
            return;
        }

        // Elapsed time since the record was created. For example, a record created at 1000 ms and
        // reached here at 1420 ms gives 420.
        data.mainActivityCreateTime = System.currentTimeMillis() - data.mainActivityCreatedTimeStamp;
        ColdStartupUtil.time("MainActivity onCreate", data.mainActivityCreatedTimeStamp);
    }


    public static void onLogoEnd(Intent intent) {
        if (intent == null) {
            return;
        }
        int logoMainFlag = intent.hashCode();
        if (logoMainFlag == -1) {
            LogUtil.d(TAG, "onMainActivityRealVisible,缺少flow标志，跳过");
            return;
        }
        LogoMainOptData data = coldLoadDataMaps.get(logoMainFlag);
        if (data == null) {
            LogUtil.d(TAG, "onMainActivityRealVisible,flow数据缺失，跳过");
            return;
        }

        // The record is removed before reporting, so a repeated call for the same intent finds
        // nothing and sends no second report.
        coldLoadDataMaps.delete(logoMainFlag);
        long logoMainEndTime = System.currentTimeMillis();

        //冷启动结束mark
        data.logoMainTotalTime = logoMainEndTime - data.mainActivityCreatedTimeStamp;
        // -1 means no advert started, so the field stays -1 in the report. Otherwise, an advert
        // shown at 5000 ms with the splash ending at 8000 ms gives 3000.
        if (data.splashAdvertShowTime != -1){
            data.splashAdvertShowTime = logoMainEndTime - data.splashAdvertShowTime;
        }

        sendAppStartUpTimeReport(data);
    }

    public static void breakPushFlow(Intent intent, String reason) {
        if (intent == null) return;
        breakPushFlow(intent.hashCode(), reason);
    }

    public static void breakPushFlow(int logoMainHashCode, String reason) {
        if (coldLoadDataMaps.size() > 0) {
            LogUtil.d(TAG, "flow中断。原因：" + reason);
        }
        // -1 clears every record, and any other value deletes only that key. The log above is
        // written only when there was something to drop.
        if (logoMainHashCode == -1) {
            coldLoadDataMaps.clear();
        } else {
            coldLoadDataMaps.delete(logoMainHashCode);
        }
    }

    public static void sendAppStartUpTimeReport(final LogoMainOptData data){
        /**
         *   A0 application attachBaseContext
         *   A1 application onCreate
         *   A3 mainActivity onCreate
         *   A5 splash Advert 展示到 消失的时间包括加载时间
         */

        if ( ApplicationOptData.applicationCreateTime != -1
                && ApplicationOptData.applicationAttachBaseContextTime != -1
                && data.logoMainTotalTime != -1
                && data.mainActivityCreateTime != -1){
            // Reached only when both application timings and both main-screen durations are set;
            // the advert time may still be -1. The report runs 8000 ms later on the shared record
            // object.
            ColdStartupUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Nothing at all is sent unless the SDK switch returns "open".
                    if ("open".equals(SdkUtil.getSdkABVersion("android_start_up_cost_time"))){
                        String time = makeUserDefinedData(data);
                        Log.d(TAG, " ColdStartup " + time);
                        TemplateReport.generalTempReportLog(150000, 150002, "", time);
                        try {
                            String uxin10195startupReport = AHABTesting.get().getTestVersionWithVariable("10195_FIX_REPORT_STARTUP_TIME");
                            LogUtil.i(TAG, "###10195_FIX_REPORT_STARTUP_TIME:" + uxin10195startupReport);
                            if ("B".equals(uxin10195startupReport)) {
                                // Total in seconds, and the +0.0 forces floating-point division.
                                // For example, 300 + 800 + 2450 ms gives 3.55.
                                double result = (ApplicationOptData.applicationAttachBaseContextTime + ApplicationOptData.applicationCreateTime + data.logoMainTotalTime + 0.0) / 1000;

                                // Locale.US keeps the decimal separator a dot whatever the device
                                // locale is.
                                String resultTwoDecimal = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(result);
                                TemplateReport.generalTempReportLog(150000, 150001, resultTwoDecimal, "");
                            }
                        } catch (Exception e) {
                            // Exceptions from the test lookup or the report are logged here, so
                            // they never escape the delayed runnable.
                            LogUtil.e(TAG, null, e);
                        }
                    }
                }
            }, 8 * 1000);
        }
    }

    /**
     * Builds the JSON detail sent with event 150002. startUpA123Cost leaves out the
     * attachBaseContext time that startUpA0123Cost includes. If any put fails, an empty string is
     * returned instead.
     */
    private static String makeUserDefinedData(LogoMainOptData data) {
        JSONObject object = new JSONObject();
        try {
            object.put("isFirstInstall",MainActivityInit.isFirstInstall);
            object.put("startUpA123Cost",ApplicationOptData.applicationCreateTime + data.logoMainTotalTime);
            object.put("startUpA0123Cost",  ApplicationOptData.applicationAttachBaseContextTime + ApplicationOptData.applicationCreateTime + data.logoMainTotalTime);
            object.put("A0attachBaseCxt",  ApplicationOptData.applicationAttachBaseContextTime);
            object.put("A1appCreate",ApplicationOptData.applicationCreateTime);
            object.put("A3mainCreate",data.mainActivityCreateTime);
            object.put("A5splashShow",data.splashAdvertShowTime);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return object.toString();
    }
}
