/*
 * Reports React Native bundle update, install and load events to two sinks: UmsAnalytics events
 * and TemplateReport logs under event id 147000. Each public post method builds a UmsParams map,
 * often holding bundle JSON from getBundleInfo or getBundleInfos. The test-point methods route
 * through postRnTestPm, which posts the event and then converts the same map to JSON for
 * postRnTestES. Every send is gated by shouldReportRNEvent, which reports only when an A/B test
 * variable reads "A". A static set remembers module-version pairs already reported at launch, so
 * each pair is sent at most once while the process runs.
 */
package com.calbedor.business.rnupdate.util;

import android.app.Application;
import android.text.TextUtils;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;
import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.business.rnupdate.entity.JSBundleEntity;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RNLogReporter {

    /**
     * 自定义上报Event
     */
    public static final int ALL_LOAD_ERROR = 147001;
    public static final int PATCH_LOAD_ERROR = 147002;
    public static final int PATCH_MERGE_ERROR = 147003;
    public static final int MD5_ERROR = 147004;
    public static final int UNZIP_ERROR = 147005;
    public static final int BUNDLE_INSTALL_ERROR = 147006;
    public static final int UPDATE_SUCCESS = 147007;


    /**
     * 上报点
     */
    public static final String RN_TEST_PM = "rn_test_pm_";
    /**
     * Used as the event label, and with "_status" appended as the event name, by postRNUpdatePV.
     */
    public static final String PV_ACTIVITY = "rn_update_info";
    /**
     * Each test-point tag is RN_TEST_PM followed by digits only, because postRnTestPm strips the
     * prefix and parses the rest as the ES type. For example, "rn_test_pm_147103" becomes 147103.
     * A new tag must keep this shape, or Integer.valueOf throws NumberFormatException.
     */
    public static final String INSTALLATION_LIST = "rn_test_pm_147100";
    public static final String QUEUE_ADJUSTMENT = "rn_test_pm_147101";
    public static final String PLUG_IN_DOWNLOAD = "rn_test_pm_147102";
    public static final String DECOMPRESSION_TIME_CONSUMING = "rn_test_pm_147103";
    public static final String DECOMPRESSION_FAILED = "rn_test_pm_147104";
    public static final String APPLY_CLEANUP = "rn_test_pm_147105";
    public static final String LIST_UPDATED = "rn_test_pm_147106";
    public static final String DISCARDED_DELETED = "rn_test_pm_147107";
    public static final String INTERFACE_FAILED = "rn_test_pm_147108";
    public static final String BROWSER_STARTUP = "rn_test_pm_147109";
    public static final String LOAD_SUCCESSFULLY = "rn_test_pm_147110";
    public static final String FAILED_LOAD = "rn_test_pm_147111";
    public static final String TRY_AGAIN = "rn_test_pm_147112";
    public static final String BROWSER_TO_RETURN = "rn_test_pm_147113";
    public static final String CPU_PV = "rn_test_pm_147114";

    /**
     * Keys have the form "module-version", and entries are never removed, so a module is reported
     * again only when its version string changes.
     */
    private static HashSet<String> mModuleSet = new HashSet<>();
    private static final String TAG = RNLogReporter.class.getSimpleName();

    /**
     * rn更新列表通用上报
     * @param type 上报点
     * @param isUpdate 是否更新
     * @param bundleInfo bunle包实体
     */
    public static void postRNUpdatePV(int type, boolean isUpdate , RNUpdateBundleEntity bundleInfo){
        if(!shouldReportRNEvent()){
            return;
        }
        // UmsAgent
        UmsParams params = new UmsParams();
        // The third argument is a position index, running 1 to 7 here. The test-point methods
        // below use the two-argument put instead.
        params.put("rn_type", String.valueOf(type), 1);
        // bundleInfo must be non-null here; only the ES variant checks it before use.
        params.put("rn_module_name", bundleInfo.getModule(), 2);
        params.put("rn_module_version", bundleInfo.getRnVersion(), 3);
        // Booleans are sent as the strings "1" and "0", the same encoding postRNUpdateES uses.
        params.put("ispatch", bundleInfo.isPatch() ? "1" : "0", 4); // 是否是增量包
        params.put("isupdate", isUpdate ? "1" : "0", 5); // 是否更新
        params.put("network", DeviceHelper.getNetWorkMode(), 6); // 网络类型

        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 7);
        LogUtil.d("RnUpdate","上报PV日志" + String.valueOf(type));
        UmsAnalytics.postEvent(AHBaseApplication.getContext(), PV_ACTIVITY + "_status", PV_ACTIVITY, params.getHashMap());
    }

    /**
     * rn更新列表ES上报
     */
    public static void postRNUpdateES(int type, boolean isUpdate , RNUpdateBundleEntity bundleInfo){
        // A null bundleInfo is skipped silently, as is any call while reporting is switched off.
        if ( !shouldReportRNEvent() || bundleInfo == null) {
            return;
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("rn_type", String.valueOf(type));
            obj.put("rn_module_name", bundleInfo.getModule());
            obj.put("rn_module_version", bundleInfo.getRnVersion());
            obj.put("ispatch", bundleInfo.isPatch() ? "1" : "0"); // 是否是增量包
            obj.put("isupdate", isUpdate ? "1" : "0"); // 是否更新
            obj.put("network", DeviceHelper.getNetWorkMode()); // 网络类型
            obj.put("userid", String.valueOf(UmsAnalytics.getUserId()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 147000 is the fixed event id shared with postRnTestES. The caller's type becomes the
        // second argument, and the JSON text the fourth.
        TemplateReport.generalTempReportLog(147000, type, "", obj.toString());
    }

    /**
     * 判断是否进行上报
     * @return  true，版本号为 A 则进行上报; false,则不上报
     */
    private static boolean shouldReportRNEvent() {
        String abTestVersion = AHABTesting.get().getTestVersionWithVariable("RN_REPORT_20180301_AND");
        // Calling equals on the literal makes any other value, including null, return false, which
        // turns off every report in this class.
        return "A".equals(abTestVersion);
    }

    /**
     * 上报特殊日志
     * @param moduleName  模块名称
     */
    public static void reportJsBundleStartup(String moduleName) {
        if ( !shouldReportRNEvent()) {
            return;
        }
        // Null or empty names are logged and dropped before the version lookup and before the set
        // is touched.
        if(TextUtils.isEmpty(moduleName)){
            LogUtil.e(TAG, "reportJsBundleStartup module = null " + moduleName);
            return;
        }
        // If this lookup yields null, string concatenation turns the key into "name-null", which
        // is still deduplicated like any other key.
        String version = AHRNDirManager.getModuleVersion(moduleName);

        if(mModuleSet.contains(moduleName + "-" + version)){
            LogUtil.e(TAG, "reportJsBundleStartup module set contains " + moduleName + "-" + version);
            return;
        }
        UmsParams params = new UmsParams();
        params.put("rn_module_name", moduleName, 1); // 模块名
        params.put("rn_module_version", version, 2); //模块版本
        params.put("rn_framework_version", AHClientConfig.getInstance().getRnFrameworkVersion(), 3); //扩展框架版本
        // The pair is recorded before the post, so a later call for the same module and version
        // returns early at the contains check.
        mModuleSet.add(moduleName + "-" + version);
        UmsAnalytics.postEvent(AHBaseApplication.getContext(), "rn_module_launch" + "_status", "rn_module_launch", params.getHashMap());
        LogUtil.i(TAG, "reportJsBundleStartup module " + moduleName + " moduleVersion " + version);
    }

    /**
     * 上报 安装列表 PV
     */
    public static void postInstallationListPv() {

        UmsParams params = new UmsParams();
        // getBundleInfos scans every installed module through AHRNDirManager on each call. These
        // params are built before postRnTestPm checks the A/B gate, so the scan runs even when
        // reporting is off.
        params.put("bundle_infos", getBundleInfos());
        LogUtil.d("RnUpdate","上报PV日志-安装列表");
        postRnTestPm(INSTALLATION_LIST, params);
    }

    /**
     * 上报 队列调整 PV
     */
    public static void postQueueAdjustmentPv(int queue_size, int type) {
        UmsParams params = new UmsParams();
        params.put("queue_size", String.valueOf(queue_size));
        params.put("type", String.valueOf(type));
        LogUtil.d("RnUpdate","上报PV日志-队列调整");
        postRnTestPm(QUEUE_ADJUSTMENT, params);
    }

    /**
     * 上报 插件下载 PV
     */
    public static void postPluginDownloadPv(RNUpdateBundleEntity rnUpdateBundleEntity, long duration, int type) {
        UmsParams params = new UmsParams();
        params.put("bundle_info", getBundleInfo(rnUpdateBundleEntity));
        params.put("duration", String.valueOf(duration));
        params.put("type", String.valueOf(type));
        LogUtil.d("RnUpdate","上报PV日志-插件下载");
        postRnTestPm(PLUG_IN_DOWNLOAD, params);
    }

    /**
     * 上报 解压耗时 PV
     */
    public static void postDecompressionTimePonsumingPv(RNUpdateBundleEntity rnUpdateBundleEntity, long duration) {
        UmsParams params = new UmsParams();
        params.put("bundle_info", getBundleInfo(rnUpdateBundleEntity));
        params.put("duration", String.valueOf(duration));
        LogUtil.d("RnUpdate","上报PV日志-解压耗时");
        postRnTestPm(DECOMPRESSION_TIME_CONSUMING, params);
    }

    /**
     * 上报 解压失败 PV
     */
    public static void postDecompressionFailedPv(RNUpdateBundleEntity rnUpdateBundleEntity, int code, int type) {
        UmsParams params = new UmsParams();
        params.put("bundle_info", getBundleInfo(rnUpdateBundleEntity));
        params.put("code", String.valueOf(code));
        params.put("type", String.valueOf(type));
        LogUtil.d("RnUpdate","上报PV日志-解压失败");
        postRnTestPm(DECOMPRESSION_FAILED, params);
    }

    /**
     * 上报 应用清理 PV
     */
    public static void postApplyCleanupPv(int type, List<JSBundleEntity> moduleVersionList) {
        UmsParams params = new UmsParams();
        params.put("type", String.valueOf(type));
        // A null list gives "", not "[]"; see getBundleInfos.
        params.put("bundle_infos", getBundleInfos(moduleVersionList));
        LogUtil.d("RnUpdate", "上报PV日志-应用清理 type:" + type);
        postRnTestPm(APPLY_CLEANUP, params);
    }

    /**
     * 上报 列表更新 PV
     */
    public static void postListUpdatedPv() {
        UmsParams params = new UmsParams();
        params.put("bundle_infos", getBundleInfos());
        LogUtil.d("RnUpdate","上报PV日志-列表更新[只在强制更新, 高,中优先级上报]");
        postRnTestPm(LIST_UPDATED, params);
    }

    /**
     * 上报 废弃删除 PV
     */
    public static void postDiscardedDeletedPv() {
        // Sends an empty map; postRnTestES still adds userid, so the ES record carries only that
        // field.
        UmsParams params = new UmsParams();
        LogUtil.d("RnUpdate","上报PV日志-废弃删除");
        postRnTestPm(DISCARDED_DELETED, params);
    }

    /**
     * 上报 接口失败 PV
     */
    public static void postInterfaceFailedPv(String url) {
        UmsParams params = new UmsParams();
        params.put("url", url);
        LogUtil.d("RnUpdate","上报PV日志-接口失败");
        postRnTestPm(INTERFACE_FAILED, params);
    }

    /**
     * 上报 浏览器启动 PV
     */
    public static void postBrowserStartupPv(RNUpdateBundleEntity rnUpdateBundleEntity) {
        UmsParams params = new UmsParams();
        params.put("bundle_info", getBundleInfo(rnUpdateBundleEntity));
        LogUtil.d("RnUpdate","上报PV日志-浏览器启动");
        postRnTestPm(BROWSER_STARTUP, params);
    }

    /**
     * 上报 加载成功 PV
     */
    public static void postLoadSuccessfullyPv(RNUpdateBundleEntity rnUpdateBundleEntity, long duration) {
        UmsParams params = new UmsParams();
        params.put("bundle_info", getBundleInfo(rnUpdateBundleEntity));
        params.put("duration", String.valueOf(duration));
        LogUtil.d("RnUpdate", "上报PV日志-加载成功");
        postRnTestPm(LOAD_SUCCESSFULLY, params);
    }

    /**
     * 上报 加载失败 PV
     */
    public static void postFailedLoadPv(RNUpdateBundleEntity rnUpdateBundleEntity) {
        UmsParams params = new UmsParams();
        params.put("bundle_info", getBundleInfo(rnUpdateBundleEntity));
        LogUtil.d("RnUpdate", "上报PV日志-加载失败");
        postRnTestPm(FAILED_LOAD, params);
    }

    /**
     * 上报 重试点击 PV
     */
    public static void postTryAgainPv(RNUpdateBundleEntity rnUpdateBundleEntity) {
        UmsParams params = new UmsParams();
        params.put("bundle_info", getBundleInfo(rnUpdateBundleEntity));
        LogUtil.d("RnUpdate", "上报PV日志-重试点击");
        postRnTestPm(TRY_AGAIN, params);
    }

    /**
     * 上报 浏览器返回 PV
     */
    public static void postBrowserReturnPv(RNUpdateBundleEntity rnUpdateBundleEntity, int type) {
        UmsParams params = new UmsParams();
        params.put("bundle_info", getBundleInfo(rnUpdateBundleEntity));
        params.put("type", String.valueOf(type));
        LogUtil.d("RnUpdate","上报PV日志-浏览器返回");
        postRnTestPm(BROWSER_TO_RETURN, params);
    }

    /**
     * 上报 关键节点CPU PV
     */
    public static void postCPUPv(RNUpdateBundleEntity rnUpdateBundleEntity, String[] cupinfo) {
        UmsParams params = new UmsParams();
        params.put("bundle_info", getBundleInfo(rnUpdateBundleEntity));
        // Gson renders the array as a JSON array string, for example ["12","30"]; a null array
        // becomes "null".
        params.put("perfor", String.valueOf(new Gson().toJson(cupinfo)));
        LogUtil.d("RnUpdate","上报PV日志-关键节点CPU统计");
        postRnTestPm(CPU_PV, params);
    }


    /**
     * 特殊上报
     */
    private static void postRnTestPm(String tag, UmsParams params) {
        // All test-point reports pass through this single gate, so switching the variant away from
        // "A" silences every one of them.
        if ( !shouldReportRNEvent()) {
            return;
        }
        // UmsAgent
        UmsAnalytics.postEvent(AHBaseApplication.getContext(), tag + "_special", "rn_test_pm_info", params.getHashMap());
        // ES
        postRnTestES(Integer.valueOf(tag.replace(RN_TEST_PM, "")), params);
    }

    /**
     * 特殊上报ES
     */
    private static void postRnTestES(int type, UmsParams params) {
        JSONObject obj = new JSONObject();
        try {
            // A null params object, or one with a null map, produces JSON holding only userid.
            if (params != null && params.getHashMap() != null) {
                HashMap<String, String> hashMap = params.getHashMap();
                Iterator<Map.Entry<String, String>> iter = hashMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    // Every map entry is copied as a string; a "userid" key from the caller is
                    // overwritten on the next step.
                    obj.put(entry.getKey(), entry.getValue());
                }

            }

            obj.put("userid", String.valueOf(UmsAnalytics.getUserId()));
        } catch (Exception e) {
            // Any exception is printed, and whatever was put so far is still sent with the shared
            // 147000 event id.
            e.printStackTrace();
        }
        TemplateReport.generalTempReportLog(147000, type, "", obj.toString());
    }

    /**
     * Builds one bundle object with keys name, verson and size, matching the shape of each entry
     * built by getBundleInfos. A null entity throws inside the try, is caught, and the method
     * returns "{}".
     */
    public static String getBundleInfo(RNUpdateBundleEntity rnUpdateBundleEntity) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", rnUpdateBundleEntity.getModule());
            jsonObject.put("verson", rnUpdateBundleEntity.getRnVersion());
            // Size here comes from the entity, while getBundleInfos always writes "0".
            jsonObject.put("size", rnUpdateBundleEntity.getFileSize());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Returns "" when no application instance is available; otherwise it serializes the module
     * list read from AHRNDirManager.
     */
    public static String getBundleInfos() {
        Application application  = AHBaseApplication.getInstance();
        if(application  == null){
            return "";
        }
        List<JSBundleEntity> moduleVersionList = AHRNDirManager.getAllModuleInfo(application);
        return getBundleInfos(moduleVersionList);
    }

    /**
     * A null list returns "", while an empty list returns "[]", so receivers can see either for
     * "no bundles".
     */
    public static String getBundleInfos(List<JSBundleEntity> moduleVersionList) {
        if(moduleVersionList == null){
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        for (JSBundleEntity jsBundleEntity : moduleVersionList) {
            // The object is created before the try, so a null list element throws inside it, is
            // caught, and still adds "{}" to the array.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", jsBundleEntity.moduleName);
                jsonObject.put("verson", jsBundleEntity.version);
                // Size is always the string "0" in list entries, unlike the per-bundle getFileSize
                // value used by getBundleInfo.
                jsonObject.put("size", String.valueOf(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }
}
