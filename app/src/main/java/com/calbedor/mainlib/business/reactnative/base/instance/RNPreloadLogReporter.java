/*
 * Reports React Native preload telemetry: business bundle loads and recycling, bundle-info fetches
 * and fetch errors, full-bundle use, activity or fragment recycling, and preload errors. Most
 * event methods build the same fields twice. One copy goes into UmsParams, posted through
 * UmsAnalytics under a PV event id on page PV_ACTIVITY. The other goes into a JSONObject sent
 * through TemplateReport with EVENT_TYPE and a subtype. Some methods first check an A/B experiment
 * through shouldReportRNEvent, and postErrorEvent uses shouldReportRNErrorEvent. The class holds
 * only static constants, and each event method catches and prints exceptions from its reporting
 * calls.
 */
package com.calbedor.mainlib.business.reactnative.base.instance;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.common.reactnative.preload.entity.AHRNBundleInfo;
import com.calbedor.common.reactnative.preload.entity.AHRNInstance;
import com.calbedor.common.reactnative.preload.util.RNLogUtil;
import com.calbedor.common.reactnative.preload.util.ThreadAllocatorUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.MemoryUtil;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志统计类
 */
public class RNPreloadLogReporter {

    /**
     * Prefix for every debug line this class writes through RNLogUtil.d.
     */
    private static final String TAG = "RNLogReporter[lff-rn] ";

    /**
     * Type passed to every TemplateReport call here; postErrorEvent also adds an error reason to
     * it to form the subtype, so reason 802 becomes subtype 147802.
     */
    public static final int EVENT_TYPE = 147000;

    /**
     * 加载业务bundle subtype
     */
    public static final int EVENT_SUBTYPE_LOAD_BUSINESS_BUNDLE = 147203;
    /**
     * use bundle subtype
     */
    public static final int EVENT_SUBTYPE_USE_FULL_BUNDLE = 147220;

    /**
     * 回收业务bundle subtype
     */
    public static final int EVENT_SUBTYPE_RECYCLE_BUSINESS_BUNDLE = 147204;
    /**
     * 检测rn业务实例进行回收 subtype
     */
    public static final int EVENT_SUBTYPE_CHECK_RECYCLE_BUSINESS = 147209;
    /**
     * 接口请求 subtype
     */
    public static final int EVENT_SUBTYPE_FETCH_API = 147206;

    /**
     * 接口请求error subtype
     */
    public static final int EVENT_SUBTYPE_FETCH_ERROR = 147208;


    /**
     * rn fragment 回收 subtype
     */
    public static final int EVENT_SUBTYPE_RN_FRAGMENT_RECYCLE = 147231;
    /**
     * rn activity 回收 subtype
     */
    public static final int EVENT_SUBTYPE_RN_ACTIVITY_RECYCLE = 147233;

    /**
     * rn fragment start 创建后恢复 subtype
     */
    public static final int EVENT_SUBTYPE_RN_FRAGMENT_RESTORE = 147232;
    /**
     * rn activity start 创建后恢复 subtype
     */
    public static final int EVENT_SUBTYPE_RN_ACTIVITY_RESTORE = 147234;

    /**
     * 业务bundle加载日志
     */
    public static final String PV_EVENT_ID_LOAD_BUSINESS_BUNDLE
            = "rn_test_load_" + EVENT_SUBTYPE_LOAD_BUSINESS_BUNDLE + "_special";
    /**
     * use full bundle id
     */
    public static final String PV_EVENT_ID_USE_FULL_BUNDLE
    = "rn_test_load_" + EVENT_SUBTYPE_USE_FULL_BUNDLE + "_special";
    /**
     * 回收业务bundle日志
     */
    public static final String PV_EVENT_ID_RECYCLE_BUSINESS_BUNDLE
            = "rn_test_load_" + EVENT_SUBTYPE_RECYCLE_BUSINESS_BUNDLE + "_special";

    /**
     * 接口请求日志
     */
    public static final String PV_EVENT_ID_FETCH_API
            = "rn_test_load_" + EVENT_SUBTYPE_FETCH_API + "_special";
    /**
     * 接口请求error 日志
     */
    public static final String PV_EVENT_ID_FETCH_ERROR
            = "rn_test_load_" + EVENT_SUBTYPE_FETCH_ERROR + "_special";

    /**
     * Pv 事件所属页面
     */
    public static final String PV_ACTIVITY = "rn_test_load_page";

    /**
     * common 预加载错误 被catch日志
     */
    public static final int ERROR_EVENT_PRELOAD_EXCEPTION = 801;
    /**
     * 创建实例前检测条件 出错
     */
    public static final int ERROR_EVENT_CREATE_INSTANCE_CHECK_PARAMS_ERROR = 802;
    /**
     * 创建实例 出错，被catch
     */
    public static final int ERROR_EVENT_CREATE_INSTANCE_EXCEPTION = 803;
    /**
     * 创建实例错误回调，ERROR
     */
    public static final int ERROR_EVENT_CREATE_INSTANCE_ERROR = 804;
    /**
     * 创建实例 manager 是null
     */
    public static final int ERROR_EVENT_CREATE_INSTANCE_MANAGER_NULL = 805;
    /**
     * 创建实例 业务bundle是null
     */
    public static final int ERROR_EVENT_CREATE_INSTANCE_BUSINESS_FILE_NULL = 806;
    /**
     * 预加载重复初始化
     */
    public static final int ERROR_EVENT_PRELOAD_INIT_MORE_THAN_ONCE_EXCEPTION = 807;
    /**
     * 预加载初始化错误
     */
    public static final int ERROR_EVENT_PRELOAD_INIT_EXCEPTION = 808;

    /**
     * rn load 日志统计
     *
     * @param memoryPre     GC之前的内存大小
     * @param memoryLater   上报为 usable
     * @param totalMemory   上报为 business_num
     * @param recycleNum    回收达到的数量
     * @param time          耗时
     * @param hitCache      缓存命中与否
     * @param needCreateIns 需要统计的实例
     */
    public static void postLoadBusinessBundleEvent(final long memoryPre, final int memoryLater,
            final int totalMemory, final int recycleNum, long time, boolean hitCache,
            AHRNInstance needCreateIns) {
        // The outer try keeps failures in the analytics or report calls from reaching the code
        // that loads the bundle.
        try {
            // Skip both channels unless this device is in the reporting variant of the experiment.
            if(!shouldReportRNEvent()){
                return;
            }

            // Both channels receive the cache hit as the text "1" or "0" rather than true/false.
            int hitState = hitCache == false ? 0 : 1;
            // =============new log start
            UmsParams umsParams = new UmsParams();
            // Only memoryLater, totalMemory, hitCache, time and the instance fields are sent;
            // memoryPre and recycleNum are accepted but never reported, and the two memory values
            // go out under the keys usable and business_num.
            umsParams.put("usable", String.valueOf(memoryLater));
            umsParams.put("business_num", String.valueOf(totalMemory));
            umsParams.put("hit_cache", String.valueOf(hitState));
            umsParams.put("time", String.valueOf(time));
            // A null needCreateIns adds nothing, leaving just the four fields above.
            appendRNInstanceInfo(umsParams, needCreateIns);
            UmsAnalytics.postEvent(AHBaseApplication.getContext(),
                    PV_EVENT_ID_LOAD_BUSINESS_BUNDLE, PV_ACTIVITY, umsParams.getHashMap());

            // ============= old log start
            JSONObject msgJson = new JSONObject();
            // If a put fails here, the exception is printed and the partly filled object is still
            // sent below, so the second channel may hold fewer keys than the first.
            try {
                msgJson.put("usable", String.valueOf(memoryLater));
                msgJson.put("business_num", String.valueOf(totalMemory));
                msgJson.put("hit_cache", String.valueOf(hitState));
                msgJson.put("time", String.valueOf(time));
                appendRNInstanceInfo(msgJson, needCreateIns);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The empty third argument and the JSON text in the fourth are the layout every
            // JSON-carrying event in this class uses.
            TemplateReport.generalTempReportLog(EVENT_TYPE, EVENT_SUBTYPE_LOAD_BUSINESS_BUNDLE, "",
                    msgJson.toString());

            // Only the JSON form is written to the debug log.
            RNLogUtil.d(TAG, ">>>>> postLoadBusinessBundleEvent msg:" + msgJson.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * rn recycle 日志统计
     *
     * @param memoryPre   GC之前的内存大小
     * @param totalMemory 环境数量
     */
    public static void postRecycleBusinessBundleEvent(final long memoryPre, final int totalMemory) {

        // A failure anywhere below is printed and swallowed, so the recycle flow that calls this
        // is not interrupted.
        try {
            if(!shouldReportRNEvent()){
                return;
            }

            // later_ram and total_ram are read at the moment of reporting from MemoryUtil and
            // divided by 1024, while pre_ram is passed in by the caller exactly as given.
            long memoryLater = getAvailMemoryInKB();
            long memoryTotal = getTotalMemoryInKB();
            // =============== new umsParams start
            UmsParams umsParams = new UmsParams();
            umsParams.put("pre_ram", String.valueOf(memoryPre));
            umsParams.put("later_ram", String.valueOf(memoryLater));
            umsParams.put("total_ram", String.valueOf(memoryTotal));
            // The parameter named totalMemory is sent as env_num, the environment count described
            // in the javadoc.
            umsParams.put("env_num", String.valueOf(totalMemory));
            UmsAnalytics.postEvent(AHBaseApplication.getContext(),
                    PV_EVENT_ID_RECYCLE_BUSINESS_BUNDLE, PV_ACTIVITY, umsParams.getHashMap());

            // ============== old json log
            JSONObject msgJson = new JSONObject();
            try {
                msgJson.put("pre_ram", String.valueOf(memoryPre));
                msgJson.put("later_ram", String.valueOf(memoryLater));
                msgJson.put("total_ram", String.valueOf(memoryTotal));
                msgJson.put("env_num", String.valueOf(totalMemory));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent under the recycle subtype, so it can be matched with the PV event of the same
            // subtype number.
            TemplateReport.generalTempReportLog(EVENT_TYPE, EVENT_SUBTYPE_RECYCLE_BUSINESS_BUNDLE,
                    "", msgJson.toString());

            RNLogUtil.d(TAG, ">>>>> postRecycleBusinessBundleEvent msg:" + msgJson.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * rn 检测并回收日志统计
     * @param currType 检测到类型
     */
    @Deprecated
    public static void postCheckRecycleBusinessInstanceEvent(final int currType) {
        // Unlike the other gated events, this one writes only the JSON channel and no UmsAnalytics
        // event.
        try {
            if(!shouldReportRNEvent()){
                return;
            }

            JSONObject msgJson = new JSONObject();
            try {
                // later_ram here is the value from ThreadAllocatorUtils in MB, put without
                // String.valueOf, so its unit and JSON type differ from later_ram in the recycle
                // event, which is a KB string.
                msgJson.put("later_ram", ThreadAllocatorUtils.getTotalFreeMemoryInMB(AHBaseApplication
                        .getContext()));
                msgJson.put("type", String.valueOf(currType));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reported under the check-recycle subtype, which has no matching PV event id.
            TemplateReport.generalTempReportLog(EVENT_TYPE, EVENT_SUBTYPE_CHECK_RECYCLE_BUSINESS, "",
                    msgJson.toString());

            RNLogUtil.d(TAG,
                    ">>>>> postCheckRecycleBusinessInstanceEvent msg:" + msgJson.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null list yields "[]", and null elements are skipped. A list of [a, null, b] gives a
     * two-element array of the objects built by createRNInstanceJsonObject.
     */
    private static String createRNInstanceListJsonInfo(ArrayList<AHRNInstance> instanceList) {
        JSONArray infoJsonArray = new JSONArray();

        if (instanceList == null) {
            return infoJsonArray.toString();
        }
        for (AHRNInstance ins : instanceList) {
            if (ins != null) {
                JSONObject instanceJsonObj = createRNInstanceJsonObject(ins);
                infoJsonArray.put(instanceJsonObj);
            }
        }

        return infoJsonArray.toString();

    }

    /**
     * 远程请求后日志统计
     *
     * @param bundleInfo RNBundleInfo info interface request result
     */
    public static void postFetchApiEvent(AHRNBundleInfo bundleInfo) {
        // A null bundleInfo throws on the first getter; the outer catch prints it and neither
        // channel sends anything.
        try {
            if(!shouldReportRNEvent()){
                return;
            }

            // ===========new umsParams start
            UmsParams umsParams = new UmsParams();
            umsParams.put("module_name", bundleInfo.getModuleName());
            umsParams.put("bundle_name", bundleInfo.getBundleName());
            umsParams.put("bundle_version", bundleInfo.getVersion());
            // The common bundle version comes from the RNPreloadConfig singleton, so each fetch
            // event records both the fetched bundle's version and the current common version.
            umsParams.put("common_version", RNPreloadConfig.getInstance().getCommonBundleVersion());
            // String.valueOf turns a null path into the text "null" instead of leaving the field
            // empty.
            umsParams.put("bundle_absoluteFilePath", String.valueOf(bundleInfo.getAbsoluteFilePath()));
            UmsAnalytics.postEvent(AHBaseApplication.getContext(),
                    PV_EVENT_ID_FETCH_API, PV_ACTIVITY, umsParams.getHashMap());

            // ================= old json log
            JSONObject msgJson = new JSONObject();
            try {
                msgJson.put("module_name", bundleInfo.getModuleName());
                msgJson.put("bundle_name", bundleInfo.getBundleName());
                msgJson.put("bundle_version", bundleInfo.getVersion());
                msgJson.put("common_version", RNPreloadConfig.getInstance().getCommonBundleVersion());
                msgJson.put("bundle_absoluteFilePath", String.valueOf(bundleInfo.getAbsoluteFilePath()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TemplateReport.generalTempReportLog(EVENT_TYPE, EVENT_SUBTYPE_FETCH_API, "",
                    msgJson.toString());

            RNLogUtil.d(TAG, ">>>>> postFetchApiEvent msg:" + msgJson.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * rn 接口请求异常时日志统计
     *
     * @param bundleInfo
     * @param errorCode
     * @param errorMsg
     */
    public static void postFetchErrorEvent(AHRNBundleInfo bundleInfo, int errorCode,
            String errorMsg) {
        // No experiment check here, so fetch errors are reported on every call.
        try {

            // =============== new umsParams start
            UmsParams umsParams = new UmsParams();
            umsParams.put("module_name", bundleInfo.getModuleName());
            umsParams.put("bundle_name", bundleInfo.getBundleName());
            umsParams.put("bundle_version", bundleInfo.getVersion());
            umsParams.put("common_version", RNPreloadConfig.getInstance().getCommonBundleVersion());
            umsParams.put("error_code", String.valueOf(errorCode));
            // In the JSON copy, org.json drops a key whose value is null, so a null errorMsg
            // leaves error_msg out of that channel.
            umsParams.put("error_msg", errorMsg);
            umsParams.put("bundle_absoluteFilePath", String.valueOf(bundleInfo.getAbsoluteFilePath()));
            UmsAnalytics.postEvent(AHBaseApplication.getContext(),
                    PV_EVENT_ID_FETCH_ERROR, PV_ACTIVITY, umsParams.getHashMap());

            // ================== old json log
            JSONObject msgJson = new JSONObject();
            try {
                msgJson.put("module_name", bundleInfo.getModuleName());
                msgJson.put("bundle_name", bundleInfo.getBundleName());
                msgJson.put("bundle_version", bundleInfo.getVersion());
                msgJson.put("common_version", RNPreloadConfig.getInstance().getCommonBundleVersion());
                msgJson.put("error_code", String.valueOf(errorCode));
                msgJson.put("error_msg", errorMsg);
                msgJson.put("bundle_absoluteFilePath", String.valueOf(bundleInfo.getAbsoluteFilePath()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TemplateReport.generalTempReportLog(EVENT_TYPE, EVENT_SUBTYPE_FETCH_ERROR, "",
                    msgJson.toString());

            RNLogUtil.d(TAG, ">>>>> postFetchErrorEvent msg:" + msgJson.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * rn load full bundle
     * @param bundleInfo
     */
    public static void postUseFullBundleEvent(AHRNBundleInfo bundleInfo) {
        // Also ungated; unlike the fetch events it carries no common_version.
        try {
            // ================ new umsParams
            UmsParams umsParams = new UmsParams();
            umsParams.put("module_name", bundleInfo.getModuleName());
            umsParams.put("bundle_name", bundleInfo.getBundleName());
            umsParams.put("bundle_version", bundleInfo.getVersion());
            umsParams.put("bundle_absoluteFilePath", String.valueOf(bundleInfo.getAbsoluteFilePath()));
            UmsAnalytics.postEvent(AHBaseApplication.getContext(), PV_EVENT_ID_USE_FULL_BUNDLE,
                    PV_ACTIVITY, umsParams.getHashMap());

            // ============ old json log

            JSONObject msgJson = new JSONObject();
            try {
                msgJson.put("module_name", bundleInfo.getModuleName());
                msgJson.put("bundle_name", bundleInfo.getBundleName());
                msgJson.put("bundle_version", bundleInfo.getVersion());
                msgJson.put("bundle_absoluteFilePath", String.valueOf(bundleInfo.getAbsoluteFilePath()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The PV id and the template subtype both use the full-bundle subtype number, which
            // keeps the two channels aligned.
            TemplateReport.generalTempReportLog(EVENT_TYPE, EVENT_SUBTYPE_USE_FULL_BUNDLE, "",
                    msgJson.toString());
            RNLogUtil.d(TAG, ">>>>> postUseFullBundleEvent msg:" + msgJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // =========================== new umsParams
    private static UmsParams appendRNInstanceInfo(UmsParams params, AHRNInstance instance) {
        // A null map is replaced by a fresh one and returned, so callers should use the return
        // value; the calls in this file pass non-null maps and ignore it.
        if (params == null) {
            params = new UmsParams();
        }

        // A null instance returns the map untouched, with no instance keys.
        if (instance == null) {
            return params;
        }

        params.put("module_name", instance.getModuleName());
        params.put("bundle_name", instance.getBundleName());
        params.put("bundle_version", instance.getVersion());
        // File size goes out as a string, like every other value in the map.
        params.put("bundle_size", String.valueOf(instance.getFileSize()));
        /**
         * 除common外其余模块都需要拼接以下参数
         */
        if (!"common"
                .equals(instance.getModuleName())) {
            // The literal-first equals treats a null module name as non-common. Module "common"
            // yields four keys, and any other module, including null, yields six.
            params.put("last_used_time", String.valueOf(instance.getLastUsedTime()));
            params.put("retain_count", String.valueOf(instance.getRetainCount()));
        }

        return params;
    }

    /**
     * 即RNInstance内省
     *
     * @param instance
     */
    public static JSONObject createRNInstanceJsonObject(AHRNInstance instance) {

        // Starts from an empty object, so the result holds only instance fields; a null instance
        // yields {}.
        JSONObject jsonInfo = new JSONObject();
        return appendRNInstanceInfo(jsonInfo, instance);
    }

    // ================================  old json log
    private static JSONObject appendRNInstanceInfo(JSONObject info, AHRNInstance instance) {
        // Mirrors the UmsParams overload key for key so the two channels carry the same instance
        // fields; a change to one should be made to the other.
        if (info == null) {
            info = new JSONObject();
        }

        if (instance == null) {
            return info;
        }
        // A JSONException stops filling partway, and the keys put so far are kept and returned.
        try {
            info.put("module_name", instance.getModuleName());
            info.put("bundle_name", instance.getBundleName());
            info.put("bundle_version", instance.getVersion());
            info.put("bundle_size", String.valueOf(instance.getFileSize()));
            /**
             * 除common外其余模块都需要拼接以下参数
             */
            if (!"common"
                    .equals(instance.getModuleName())) {
                info.put("last_used_time", String.valueOf(instance.getLastUsedTime()));
                info.put("retain_count", String.valueOf(instance.getRetainCount()));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * report error event
     *
     * @param errorReason
     * @param errorMsg
     */
    public static void postErrorEvent(int errorReason, String errorMsg) {

        // Error events use their own gate, which also passes in debug builds.
        if (!shouldReportRNErrorEvent()) {
            return;
        }
        // The subtype is derived rather than fixed, so each error reason gets its own subtype:
        // ERROR_EVENT_CREATE_INSTANCE_MANAGER_NULL (805) reports as 147805.
        int subType = EVENT_TYPE + errorReason;
        try {
            // Here the error text travels in the third argument and the fourth is empty, the
            // reverse of the JSON-carrying events above.
            TemplateReport.generalTempReportLog(EVENT_TYPE, subType, errorMsg, "");
            RNLogUtil.d(TAG, ">>>>> postErrorEvent msg:" + errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * report  rn activity fragment recycle
     *
     * @param eventSubtype
     */
    public static void postRNRecycleEvent(int eventSubtype) {
        try {
            // The caller's subtype is passed through unchanged with a null body. There is no
            // experiment check and no UmsAnalytics event, and the constants for activity or
            // fragment recycle and restore are the subtypes that fit here.
            TemplateReport.generalTempReportLog(EVENT_TYPE, eventSubtype, "", null);
            RNLogUtil.d(TAG, ">>>>> postRNRecycleEvent subtype:" + eventSubtype);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return byte/KB
     */
    public static long getTotalMemoryInKB() {
        // Integer division truncates, so 3,000 from MemoryUtil becomes 2.
        long totalMemorySize = MemoryUtil.getTotalMemory(AHBaseApplication.getContext()) / 1024;
        return totalMemorySize;
    }

    /**
     * @return return byte/KB
     */
    public static long getAvailMemoryInKB() {
        // Same truncating division as getTotalMemoryInKB; postRecycleBusinessBundleEvent uses this
        // as later_ram.
        long availMemorySize = MemoryUtil.getAvailMemory(AHBaseApplication.getContext()) / 1024;
        return availMemorySize;
    }

    /**
     * 是否需要上传RN日志
     */
    private static boolean shouldReportRNEvent() {
        // Only variant "A" enables reporting. Any other value, including null, disables it,
        // because equals is called on the literal.
        return "A".equals(AHABTesting.get().getTestVersionWithVariable("RN_REPORT_20180301_AND"));
    }

    /**
     * 是否需要上传RN错误内容日志
     */
    private static boolean shouldReportRNErrorEvent() {
        // Debug builds report errors whatever the experiment says; release builds fall through to
        // the variant check below.
        if(AHClientConfig.getInstance().isDebug()){
            return true;
        }
        return "A".equals(AHABTesting.get().getTestVersionWithVariable("RN_ERROR_20180510_AND"));
    }
}
