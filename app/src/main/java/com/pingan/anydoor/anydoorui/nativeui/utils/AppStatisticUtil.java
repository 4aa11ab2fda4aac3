/*
 * Reports which apps from a fixed set are installed, as one TalkingData event, at most once per
 * upload interval. The public entry moves the work to the shared thread pool. The worker checks
 * the last upload time in shared preferences and builds a JSON object mapping each report key to
 * "1" or "0". It then sends the event and stores the current time.
 */
package com.pingan.anydoor.anydoorui.nativeui.utils;

import android.content.Context;

import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.common.preference.SharedPrefUtil2;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.plugin.launch.AppLauncher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppStatisticUtil {
	private static final String TAG = AppStatisticUtil.class.getSimpleName();

    public static void execTalkingDataForApps(final Context context) {
        // A null context schedules nothing.
        if (null == context) {
        	return;
        }
        // Package lookups and preference reads and writes run on a pool thread, not the caller's.
        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
			
			@Override
			public void run() {
				talkingDataForApps(context);
			}
		});
    }

    //taking data计算app安装情况  七天上传一次
    private static final String AppStateTDTime = "AppStateTDTime";
    private static void talkingDataForApps(Context context) {
        // The default of -1 stands for never reported; the time written at the end of a run is
        // what this check reads next time.
        boolean isUp = Tools.isUpTo7days(SharedPrefUtil2.getLong(context, AppStateTDTime, -1L));
        if (!isUp) {
            return;
        }
        // Maps report key to package name; HashMap iteration order is not fixed, so key order in
        // the JSON can vary between runs.
        Map<String, String> appsStateMap = new HashMap<>();
        appsStateMap.put("PA00500000000_01_AELC", "com.miravex.autohome");
        appsStateMap.put("PA00500000000_01_AELC", "com.hundsun.winner.pazq");
        appsStateMap.put("SZDBK00000000_01_KDYH", "com.pingan.pabank.activity");
        appsStateMap.put("SZDBK00000000_01_KDYHX", "com.pingan.paces.ccms");
        appsStateMap.put("SZDBK00000000_01_PAGJ", "com.bank.pingan");
        appsStateMap.put("SZDBK00000000_01_CECF", "com.pingan.bank.apps.financialmall");
        appsStateMap.put("PA00800000000_01_EQY", "com.paic.yl.health");
        appsStateMap.put("PA00400000000_01_CFB", "com.PingAn.CaiFuBao");
        appsStateMap.put("PA00200000000_01_APP", "com.pingan.lifeinsurance");
        appsStateMap.put("PA01700000000_01_CFS", "com.quanora");
        appsStateMap.put("PA01100000000_01_WIFI", "com.pingan.pinganwifi");
        appsStateMap.put("PA00900000000_01_JKGJ", "com.pingan.papd");
        appsStateMap.put("PA02800000000_01_PAHF", "com.pinganfang.haofang");
        appsStateMap.put("PA02700000000_01_YQB", "com.paic.zhifu.wallet.activity");
        appsStateMap.put("PA00300000000_01_HCZ", "com.pingan.carowner");
        appsStateMap.put("PA02500000000_01_LJS", "com.lufax.android");
        appsStateMap.put("PA02100000000_01_YZT", "com.pingan.yzt");
        appsStateMap.put("TP00100000000_01_HSLC", "com.pingan.peanut");
        appsStateMap.put("PA01100000000_01_WIFIIN", "com.wifiin");
        JSONObject apps = new JSONObject();

        for (Map.Entry<String, String> entry : appsStateMap.entrySet()) {
            // Each lookup is caught on its own, so a failure leaves out only that key, not the
            // whole report.
            try {
                if (AppLauncher.isPackageInstalled(entry.getValue())) {
                    apps.put(entry.getKey(), "1");
                } else {
                    apps.put(entry.getKey(), "0");
                }
            } catch (Throwable e) {
                Logger.e(TAG, "" + e.toString());
            }
        }
        //call  TD
        Map<String, String> mapForTD = new HashMap<>();
        // The whole JSON goes into the event as one string under Install.
        mapForTD.put("Install", apps.toString());
        TDManager.setTalkingData("主页面", "APP安装状态", mapForTD);
        // The time is saved only after sending, so a run that throws before this line is retried
        // on the next call.
        SharedPrefUtil2.putLong(context, AppStateTDTime, System.currentTimeMillis());
    }
}
