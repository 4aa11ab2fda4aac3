/*
 * Builds JSON logs about React Native bundles and uploads them through AHLogReportSystem to one of
 * two endpoints, one for errors and one for bundle starts. The singleton's constructor subscribes
 * to JSBundleLoadObserver. Only loads from a file lead to a start log, and bundles named in
 * filterBundleList are skipped. reportErrorLog, called by AHRNCrashHandler, allows one error per
 * 500 ms and also records it in AHRNPropertyManager. Both reports are skipped when
 * Switch4Festival818.isSwitchOn4Platform() is true. Any exception while building a report is
 * printed and swallowed.
 */
package com.calbedor.mainlib.business.reactnative.crash;

import android.os.Build;

import com.calbedor.business.rnupdate.entity.JSBundleEntity;
import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.framework.tools.FileUtil;
import com.calbedor.mainlib.business.reactnative.base.manager.AHRNPropertyManager;
import com.calbedor.mainlib.business.switchcoltrol.Switch4Festival818;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.miravex.autohome.ahlogreportsystem.AHLogReportSystem;
import com.facebook.react.listeners.JSBundleLoadObserver;
import com.facebook.react.listeners.RNExceptionType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用于 RN 的日志采集上报
 */
public class AHRNReporter {
    private final String TAG = AHRNReporter.class.getSimpleName();
    private final String RN_ERROR_LOG_URL = "https://applog.example/imgapp/rnerrorlog"; // RN错误日志
    private final String RN_START_LOG_URL = "https://applog.example/imgapp/rnstartlog"; // RN启动日志

    /**
     * File names of bundles whose file loads send no start log. Only common.jsbundle is added.
     */
    private List<String> filterBundleList;

    private AHRNReporter() {
        filterBundleList = new ArrayList<>();
        filterBundleList.add("common.jsbundle");
        LogUtil.v(TAG, "JSBundleLoadObserver register listener !!!");
        // Loads from assets, network and the remote debugger are only written to the verbose log.
        JSBundleLoadObserver.getInstance().registerListener(new JSBundleLoadObserver.JSBundleLoadListener() {
            @Override
            public void loadScriptFromAssets(int dexHash, String bundlePath, boolean loadSplitBundleFromFile) {
                LogUtil.v(TAG, "bundle is loaded from assets->" + bundlePath);
            }

            @Override
            public void loadScriptFromFile(int dexHash, String bundlePath, boolean loadSplitBundleFromFile) {
                LogUtil.v(TAG, "bundle is loaded from file->" + bundlePath);
                JSBundleEntity jsBundleEntity = AHRNDirManager.parseJSBundleEntity(bundlePath);
                // Paths that parse to no entity send no start log.
                if (jsBundleEntity != null) {
                    if (AHClientConfig.getInstance().isDebug()) {
                        LogUtil.v(TAG, "loadScriptFromFile->" + jsBundleEntity.toString());
                    }
                    if (filterBundleList.contains(jsBundleEntity.bundleFileName)) {
                        // 需要忽略的bundle不上报RN启动日志
                        return;
                    }
                    // The start time is when this callback runs, as epoch milliseconds in a
                    // string.
                    reportStartLog(jsBundleEntity.moduleName, jsBundleEntity.bundleFileName, jsBundleEntity.version,
                            String.valueOf(System.currentTimeMillis()));
                }
            }

            @Override
            public void loadScriptFromNetworkLoader(int dexHash, String bundlePath) {
                LogUtil.v(TAG, "bundle is loaded from network->" + bundlePath);
            }

            @Override
            public void loadScriptFromRemoteDebugger(int dexHash, String bundlePath) {
                LogUtil.v(TAG, "bundle is loaded from remote debugger->" + bundlePath);
            }
        });
    }

    /**
     * Built once, on the first getInstance call, which also registers the load listener.
     */
    private static class AHRNReporterHolder {
        private static final AHRNReporter sAHRNReporter = new AHRNReporter();
    }

    public static AHRNReporter getInstance() {
        return AHRNReporterHolder.sAHRNReporter;
    }

    /**
     * Calling this only forces the holder to build the singleton and register its listener.
     */
    public final void init() { // do nothing only for initialization

    }

    /**
     * Shared by every caller of reportErrorLog, so JS and native errors throttle each other.
     */
    private long lastReportTime = 0;
    private final int EXCLUDE_DUPLICATE_REPORT_DURATION_MILLISECOND = 500;

    /**
     * 上报RN错误日志
     */
    public void reportErrorLog(String plugin, String bundleName, String version, RNExceptionType errorType,
                               String errorDesc, String errorStack) {
        // With lastReportTime at 2000, a call at 2400 is dropped because 500 > 400. A call at 2500
        // goes through.
        if (EXCLUDE_DUPLICATE_REPORT_DURATION_MILLISECOND > (System.currentTimeMillis() - lastReportTime)) {
            // 去掉短时间多次重复上报
            return;
        }
        // This is set before the switch check, so a call dropped by the switch still starts a new
        // 500 ms window.
        lastReportTime = System.currentTimeMillis();
        if (Switch4Festival818.isSwitchOn4Platform()) {
            return;
        }
        try {
            // The fields match those in reportStartLog, plus error_type, error_desc and
            // error_stack. Here start_time is the moment of reporting.
            JSONObject json = new JSONObject();
            json.put("app_id", "2"); // 应用Id
            json.put("app_version", AHClientConfig.getInstance().getAhClientVersion()); // 应用版本
            json.put("platform", "2"); // 平台
            json.put("channel", AHBaseApplication.getInstance().getUMSChannelValue()); // 渠道
            json.put("brand", Build.BRAND); // 品牌
            json.put("system_version", Build.VERSION.RELEASE); // 系统版本
            json.put("device_id", DeviceHelper.getIMEI()); // 设备ID
            json.put("network", DeviceHelper.getNetWorkMode()); // 网络
            json.put("operator", DeviceHelper.getIMSI()); // 运营商
            User user = UserHelper.getUser();
            json.put("user_id", user != null ? user.getUserId() : ""); // 用户Id
            json.put("province", LocationHelper.getInstance().getCurrentProvinceId()); // 当前定位省id
            json.put("city", LocationHelper.getInstance().getCurrentCityId()); // 当前定位市id
            json.put("plugin", plugin);
            json.put("is_root", FileUtil.isRoot() ? 1 : 0); // 是否已经root：0-未root，1-已root
            json.put("bundle_name", bundleName);
            json.put("bundle_version", version); // bundle版本
            // getErrorType is called on errorType, so a null type ends in the catch and nothing is
            // sent.
            json.put("error_type", errorType.getErrorType()); // 错误类型
            json.put("error_desc", errorDesc);
            json.put("error_stack", errorStack);
            json.put("start_time", String.valueOf(System.currentTimeMillis())); // 错误时间
            json.put("check_sum", ""); // 数字签名
            JSONObject extend = new JSONObject();
            json.put("extend", extend);
            // muse统计
            String log = json.toString();
            // The error is recorded in AHRNPropertyManager before the upload call, with the error
            // type as a string.
            AHRNPropertyManager.get().addError(bundleName, version, String.valueOf(errorType.getErrorType()), errorDesc, errorStack);
            AHLogReportSystem.reportLog(RN_ERROR_LOG_URL, log, 160, 192);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 上报RN启动日志
     */
    public void reportStartLog(String plugin, String bundleName, String bundleVersion, String startTime) {
        // Start logs have no time throttle, only this switch.
        if (Switch4Festival818.isSwitchOn4Platform()) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("app_id", "2"); // 应用Id
            json.put("app_version", AHClientConfig.getInstance().getAhClientVersion()); // 应用版本
            json.put("platform", "2"); // 平台
            json.put("channel", AHBaseApplication.getInstance().getUMSChannelValue()); // 渠道
            json.put("brand", Build.BRAND); // 品牌
            json.put("system_version", Build.VERSION.RELEASE); // 系统版本
            json.put("device_id", DeviceHelper.getIMEI()); // 设备ID
            json.put("network", DeviceHelper.getNetWorkMode()); // 网络
            json.put("operator", DeviceHelper.getIMSI()); // 运营商
            User user = UserHelper.getUser();
            json.put("user_id", user != null ? user.getUserId() : ""); // 用户Id
            json.put("province", LocationHelper.getInstance().getCurrentProvinceId()); // 当前定位省id
            json.put("city", LocationHelper.getInstance().getCurrentCityId()); // 当前定位市id
            json.put("plugin", plugin);
            json.put("is_root", FileUtil.isRoot() ? 1 : 0); // 是否已经root：0-未root，1-已root
            json.put("bundle_name", bundleName);
            json.put("bundle_version", bundleVersion); // bundle版本
            // The caller passes this in; the load listener passes the load time.
            json.put("start_time", startTime);
            json.put("check_sum", ""); // 数字签名
            JSONObject extend = new JSONObject();
            json.put("extend", extend);
            String log = json.toString();
            // Sent to the start log endpoint with the same two numeric arguments as error logs.
            AHLogReportSystem.reportLog(RN_START_LOG_URL, log, 160, 192);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
