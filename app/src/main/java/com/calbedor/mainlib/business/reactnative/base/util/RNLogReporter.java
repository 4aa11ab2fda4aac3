/*
 * Reports React Native bundle update outcomes and bundle launches to analytics. Update outcomes go
 * to two channels with the same fields: an event through UmsAnalytics and a template log through
 * TemplateReport, both using the type codes declared below. Launch reports are deduplicated per
 * module and version for the life of the process through a static set.
 */
package com.calbedor.mainlib.business.reactnative.base.util;

import android.text.TextUtils;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.reactnative.base.manager.AHRNDirManager;
import com.calbedor.mainlib.business.reactnative.entity.RNUpdateBundleEntity;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class RNLogReporter {
    public static final int ALL_LOAD_ERROR = 147001;
    public static final int PATCH_LOAD_ERROR = 147002;
    public static final int PATCH_MERGE_ERROR = 147003;
    public static final int MD5_ERROR = 147004;
    public static final int UNZIP_ERROR = 147005;
    public static final int BUNDLE_INSTALL_ERROR = 147006;
    public static final int UPDATE_SUCCESS = 147007;
    public static final String PV_ACTIVITY = "rn_update_info";
    private static final String TAG = RNLogReporter.class.getSimpleName();
    /**
     * Keys have the form module-version, such as home-1.2.0, and the set is never cleared here.
     */
    private static HashSet<String> mModuleSet = new HashSet<>();

    public static void postRNUpdatePV(int type, boolean isUpdate, RNUpdateBundleEntity bundleInfo) {
        UmsParams params = new UmsParams();
        // Each field is put with an increasing index from 1 to 7, in the same order as the JSON
        // fields of postRNUpdateES.
        params.put("rn_type", String.valueOf(type), 1);
        params.put("rn_module_name", bundleInfo.getModule(), 2);
        params.put("rn_module_version", bundleInfo.getRnVersion(), 3);
        params.put("ispatch", bundleInfo.isPatch() ? "1" : "0", 4);
        params.put("isupdate", isUpdate ? "1" : "0", 5);
        params.put("network", DeviceHelper.getNetWorkMode(), 6);
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 7);
        LogUtil.d("RnUpdate", "上报PV日志" + String.valueOf(type));
        UmsAnalytics.postEvent(AHBaseApplication.getContext(), "rn_update_info_status", PV_ACTIVITY, params.getHashMap());
    }

    public static void postRNUpdateES(int type, boolean isUpdate, RNUpdateBundleEntity bundleInfo) {
        // A null bundleInfo sends nothing.
        if (bundleInfo != null) {
            JSONObject extraProperties = new JSONObject();
            try {
                extraProperties.put("rn_type",String.valueOf(type));
                extraProperties.put("rn_module_name", bundleInfo.getModule());
                extraProperties.put("rn_module_version", bundleInfo.getRnVersion());
                extraProperties.put("ispatch", bundleInfo.isPatch() ? "1" : "0");
                extraProperties.put("isupdate", isUpdate ? "1" : "0");
                extraProperties.put("network", DeviceHelper.getNetWorkMode());
                extraProperties.put("userid", String.valueOf(UmsAnalytics.getUserId()));
            } catch (JSONException e) {
                // If a put fails, the fields added so far are still sent below.
                e.printStackTrace();
            }
            // The fixed 147000 is passed together with the outcome code and an empty string, and
            // the JSON fields travel as the final text argument.
            TemplateReport.generalTempReportLog(147000,type,"",extraProperties.toString());
        }
    }

    //rn_module_launch  js包启动次数上报
    public static void reportJsBundleStartup(String module) {
        // Empty or null module names are logged and not reported.
        if (TextUtils.isEmpty(module)) {
            LogUtil.e(TAG, "reportJsBundleStartup module = null " + module);
            return;
        }
        String moduleVersion = AHRNDirManager.getModuleVersion(module);
        // Each module is reported once per version. After home-1.2.0 is sent, later launches of
        // that version are skipped, while a move to 1.3.0 is reported again.
        if (mModuleSet.contains(module + "-" + moduleVersion)) {
            LogUtil.e(TAG, "reportJsBundleStartup module set contains " + module + "-" + moduleVersion);
            return;
        }
        UmsParams params = new UmsParams();
        params.put("rn_module_name", module, 1);
        params.put("rn_module_version", moduleVersion, 2);
        // The framework version comes from the client config, not from the bundle.
        params.put("rn_framework_version", AHClientConfig.getInstance().getRnFrameworkVersion(), 3);
        // The key is marked before posting, so this method posts each module-version at most once
        // per process.
        mModuleSet.add(module + "-" + moduleVersion);
        UmsAnalytics.postEvent(AHBaseApplication.getContext(), "rn_module_launch_status", "rn_module_launch", params.getHashMap());
        LogUtil.i(TAG, "reportJsBundleStartup module " + module + " moduleVersion " + moduleVersion);
    }
}
