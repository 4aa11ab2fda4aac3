/*
 * Connects the app's networking, logging and broadcast services to the Tinker-based Hotfix library
 * by installing three static callbacks on Hotfix. The first fetches patch metadata over the
 * network, the second reacts to load, restart and kill-check events, and the third decides whether
 * hotfix logs are reported and where they go. Update logs are skipped when their value matches the
 * last one stored in SpHelper, and they are retried every second until the newer log system is
 * ready. patchDownloadHelperCreate creates the download helper, requests and traces the class
 * loader mode, then flushes locally cached logs through reflection.
 */
package com.miravex.autohome.hotfix;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.calbedor.business.hotfixtest.HotfixTestManager;
import com.calbedor.framework.core.Globals;
import com.calbedor.framework.core.OptimusConfigs;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.switchcoltrol.Switch4Festival818;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.miravex.autohome.logsystem.AHLogSystemGetter;
import com.miravex.autohome.servant.PatchServant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

import tinker.sample.android.callback.IAHTinkerLogReport;
import tinker.sample.android.callback.IAHTinkerStateCallback;
import tinker.sample.android.hotfix.HotFixManager;
import tinker.sample.android.hotfix.PatchDownloadHelper;
import com.miravex.autohome.bean.PatchEntity;
import com.calbedor.commontools.android.BackgroundUtils;
import tinker.sample.android.util.Hotfix;
import tinker.sample.android.util.LogUtil;
import tinker.sample.android.util.SampleApplicationContext;

public class HotfixHelper {
    private static final String TAG = "HotfixHelper";

    /**
     * Each setter replaces a static callback on Hotfix, so calling this again overwrites the
     * earlier callbacks rather than adding to them.
     */
    public static void initHotFix(Hotfix hotfix) {
        Hotfix.setPatchNatRequestCallback(new Hotfix.PatchNatRequest() {
            @Override
            public void patchNatRequest(final Hotfix.PatchNatRequestCallback patchNatRequestCallback) {
                // The class loader mode gates the request: 0 never requests, 1 requests only on
                // Android P (API 28) or newer, and any other value always requests. For example,
                // mode 1 on API 26 returns here without ever calling patchNatRequestCallback.
                int mode = OptimusConfigs.getClassLoaderMode();
                LogUtil.i("optimus-tinker", "ClassLoaderMode:" + mode);
                if (mode == 0) {
                    LogUtil.i("optimus-tinker", "don't Request patch....");
                    return;
                }
                if (mode == 1) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                        LogUtil.w("optimus-tinker", "SDK_INT:" + Build.VERSION.SDK_INT + ", so don't Request patch....");
                        return;
                    } else {
                        LogUtil.d("optimus-tinker", "SDK_INT:" + Build.VERSION.SDK_INT + ", so begin Request patch....");
                    }
                } else {
                    LogUtil.d("optimus-tinker", "begin Request patch....");
                }
                // A new PatchServant is built for each request, and its DNS lookups are forced
                // through HttpDNS.
                final PatchServant servant = new PatchServant();
                servant.setForceUseHttpDNS(true);
                servant.requestPatch(new ResponseListener<PatchEntity>() {
                    @Override
                    public void onReceiveData(PatchEntity data, EDataFrom eDataFrom, Object requestTag) {
                        // The parsed PatchEntity is handed to the library unchanged.
                        patchNatRequestCallback.onReceiveData(data);
                    }
                    @Override
                    public void onFailure(AHError ahError, Object requestTag) {
                        super.onFailure(ahError, requestTag);
                        // Only the error message reaches the library; the AHError object itself
                        // stays here.
                        patchNatRequestCallback.onFailure(ahError.errorMsg);
                    }
                });
            }
        });
        Hotfix.setAHTinkerStateCallback(new IAHTinkerStateCallback() {
            @Override
            public void onTinkerLoadReady() {

                // Once Tinker has loaded, the plugin framework is pointed at the application
                // context.
                PluginContext.getInstance().setContext(Globals.getApplication());
            }

            @Override
            public void restartProcess(Context context) {
                LogUtil.d(TAG, "send Broadcast in order to restartProcess " + HotfixTestManager.TAG);
                // The second argument is a receiver permission, so only receivers holding it get
                // the finish broadcast.
                context.sendBroadcast(new Intent("com.miravex.autohome.ACTION_HOTFIX_FINISH"), "com.calbedor.permissions.broadcast.AH_BROADCAST");
            }

            @Override
            public void onCheckIfNeedKill(Context context) {
                // This does nothing outside hotfix test mode.
                if (HotFixManager.getInstance().isHotfixTest()) {
                    LogUtil.i(HotfixTestManager.TAG, "checkIfNeedKill restartProcess");
                    try {
                        // The stored status is the negation of the foreground check. Any Throwable
                        // is printed and swallowed, so the kill check never throws back into
                        // Tinker.
                        HotfixTestManager.get().setBackgroundStatus(context, !BackgroundUtils.isForeground(context, context.getPackageName()));
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            }

        });
        Hotfix.setAHTinkerLogReport(new IAHTinkerLogReport() {
            public boolean isLogSystemInited() {
                return MyApplication.isLogSystemInited();
            }

            @Override
            public boolean isReportTinkerHotfixLog() {
                // The process type is read from the library's own saved application context.
                short curTypeCode = ColdStartupUtil.getProcessType(SampleApplicationContext.context);
                // only processes of type 1, 3 and 4 report hotfix logs
                if (1 != curTypeCode
                        && 3 != curTypeCode
                        && 4 != curTypeCode) {
                    return false;
                }
                // Even an allowed process type stops reporting while this platform switch is on.
                if (Switch4Festival818.isSwitchOn4Platform()) {
                    return false;
                }
                return true;
            }

            @Override
            public void reportAHTinkerLog(int type, int subType, String info) {
                try {
                    // The debug print sits in its own try, so a failure while formatting or
                    // logging cannot stop the report below.
                    Log.d("HotFix", String.format("日志类型:%d , 日志子类型:%d,  日志信息:%s", type, subType, info));
                } catch (Throwable ex) {
                }
                // This goes to the ten-argument reportErrorLog. The positions mean type arrives as
                // networkType, subType as eventId, info as exception, and extend as an empty
                // string, while exceptionCode is 0.
                AHLogSystemGetter.reportErrorLog(null, null, null, 0, null, null, type, subType, info, "");
            }

            public void reportAHTinkerUpdateLog(int type, final String info) {
                try {
                    Log.d("HotFix", String.format("日志类型:%d ,日志信息:%s", type, info));
                } catch (Throwable ex) {
                }
                // Reporting is handed off so that it can wait for the newer log system instead of
                // being dropped.
                tryReportUpdateLog(type, info);
            }
        });
    }

    /**
     * Re-posts itself every 1000 ms with no retry limit until MyApplication reports the newer log
     * system as initialised. The parameters are final so that the Runnable can capture them.
     */
    private static void tryReportUpdateLog(final int type,final String info){
        if(MyApplication.isNewLogSystemInited()){
            reportUpdateLog(type, info);
        }else{  //1秒后再尝试
            ColdStartupUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryReportUpdateLog(type, info);
                }
            }, 1000);
        }
    }

    /**
     * This is the endpoint that TemplateReport posts update logs to.
     */
    public static final String ES_URL = "http://logs.example/app/analyze/sendlog?logenname=plugin-install-cover";
    /**
     * Serves both as the SpHelper key and as its name. It stores the info value of the last update
     * log that was reported.
     */
    public static final String REPORTUPDATELOG_OLD_MD5 = "REPORTUPDATELOG_OLD_MD5";
    private static void reportUpdateLog(int type, String info){
        // An info value equal to the stored one returns here, so the same patch value is reported
        // at most once across runs.
        if (SpHelper.getString(REPORTUPDATELOG_OLD_MD5, "").equals(info)) {
            return;
        }
        try {
            JSONObject logJson = new JSONObject();
            logJson.put("logCodeType", String.valueOf(type));
            logJson.put("type", "2");
            logJson.put("pluginName", "");
            logJson.put("pluginVersion", "entity.getBundleVersion()");
            logJson.put("id", info); //Hotfix包md5值
            // The JSON is serialised to a string and sent with the template reporter.
            TemplateReport.generalTempReportLog(ES_URL, 1000, 1000, "", logJson.toString());
            // The value is saved only after the report call returns without an exception, so a
            // failure before this line leaves it eligible to be reported again.
            SpHelper.commitString(REPORTUPDATELOG_OLD_MD5, info);
            LogUtil.d(TAG, "reportAHTinkerUpdateLog:" + logJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The calls run in order: create the helper, request the class loader mode, trace it, and
     * finally push logs cached locally.
     */
    public static void patchDownloadHelperCreate(Context context, Intent intent){
        PatchDownloadHelper.create(context, intent);
        CLModeHelper.requestClassLoaderMode();
        CLModeHelper.traceClassLoaderMode();
        handleLocalCacheLog();
    }
    public static void handleLocalCacheLog(){
        try {
            LogUtil.d("HotFix", "Tinker: handleLocalCacheLog");
            // The reporter class is reached by name, so a missing class or method only prints a
            // stack trace.
            Class AHLogReporterClz = Class.forName("tinker.sample.android.hotfix.AHLogReporter");
            Method method = AHLogReporterClz.getDeclaredMethod("fromLocalToServer");
            method.setAccessible(true);
            // A null receiver means fromLocalToServer is called as a static method. Any exception
            // it throws arrives wrapped in an InvocationTargetException and is printed.
            method.invoke(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

}
