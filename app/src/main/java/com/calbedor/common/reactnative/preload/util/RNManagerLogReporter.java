/*
 * Reports React Native preload and bundle lifecycle metrics through two channels at once. Each
 * post method gathers its fields and sends them as a UmsParams map to UmsAnalytics under the
 * shared page id PV_ACTIVITY. It then rebuilds the same fields as a JSONObject and sends its
 * string to TemplateReport under EVENT_TYPE with a per-event subtype. The success-path methods run
 * only when shouldReportRNEvent passes its AB check, and most sample memory at call time to pair
 * with the caller's pre-operation figure. Two appendRNInstanceInfo overloads add the same instance
 * fields to either payload, while postErrorEvent skips the AB check and uses TemplateReport alone.
 */
package com.calbedor.common.reactnative.preload.util;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.common.reactnative.preload.entity.AHRNBundleInfo;
import com.calbedor.common.reactnative.preload.entity.AHRNInstance;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.MemoryUtil;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import org.json.JSONException;
import org.json.JSONObject;

public class RNManagerLogReporter {

    /**
     * 前缀
     */
    private static final String TAG = "RNLogReporter[abc-rn] ";

    /**
     * 事件
     */
    public static final int EVENT_TYPE = 147000;

    /**
     * --------------------------------------------------------------------------------------------
     * 分割线
     * --------------------------------------------------------------------------------------------
     * <p>
     * 子事件
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_BUSINESS_BUNDLEINFO_NOT_READY = 147250;
    /**
     * The error values occupy 147250 to 147266, apart from the lifecycle range 147201 to 147220
     * further down, so postErrorEvent subtypes cannot be confused with lifecycle ones under the
     * shared EVENT_TYPE.
     */
    public static final int ERROR_EVENT_SUBTYPE_CREATE_BUSINESS_COMMONINSTANCE_NOT_READY = 147251;
    public static final int ERROR_EVENT_SUBTYPE_CREATE_BUSINESS_FILE_PATH_IS_EMPTY = 147252;
    public static final int ERROR_EVENT_SUBTYPE_CREATE_BUSINESS_FILE_NOT_EXIST = 147253;
    public static final int ERROR_EVENT_SUBTYPE_CREATE_BUSINESS_REAC_CONTEXT_NULL = 147254;
    public static final int ERROR_EVENT_SUBTYPE_CREATE_BUSINESS_ERROR_OTHER = 147255;
    public static final int ERROR_EVENT_SUBTYPE_FETCH_BUSINESS_NOT_INITED = 147256;
    public static final int ERROR_EVENT_SUBTYPE_UPDATE_BUSINESS_FIELD = 147257;
    public static final int ERROR_EVENT_SUBTYPE_DESTROY_RNINSTANCE_EXCEPTION = 147258;
    public static final int ERROR_EVENT_SUBTYPE_CREATE_COMMON_FILE_NOT_EXIST = 147259;
    public static final int ERROR_EVENT_SUBTYPE_CREATE_COMMON_NATIVE_ERROR = 147260;
    public static final int ERROR_EVENT_SUBTYPE_DESTROY_VIEW_REFERENCE_ERROR = 147261;
    public static final int ERROR_EVENT_SUBTYPE_CACHEBUSINESS_ERROR_BUNDLE_INFO_NULL = 147262;
    public static final int ERROR_EVENT_SUBTYPE_CACHEBUSINESS_ERROR_INSTANCE_ERROR = 147263;
    public static final int ERROR_EVENT_SUBTYPE_ONTRIMMEMORY_RECYCLE = 147264;
    public static final int ERROR_EVENT_SUBTYPE_ONLOWMEMORY_RECYCLE = 147265;
    public static final int ERROR_EVENT_SUBTYPE_NATIVE_ERROR = 147266;

    /**
     * --------------------------------------------------------------------------------------------
     * 分割线
     * --------------------------------------------------------------------------------------------
     * <p>
     * 增加事件
     */
    public static final int EVENT_SUBTYPE_PRELOAD_INIT = 147201;
    public static final int EVENT_SUBTYPE_COMMON_BUNDLE_INIT = 147202;
    public static final int EVENT_SUBTYPE_LOAD_BUSINESS_BUNDLE = 147203;
    public static final int EVENT_SUBTYPE_RECYCLE_BUSINESS_BUNDLE = 147204;
    public static final int EVENT_SUBTYPE_STATE_CHANGE = 147205;
    public static final int EVENT_SUBTYPE_USE_FULL_BUNDLE = 147220;


    /**
     * --------------------------------------------------------------------------------------------
     * 分割线
     * --------------------------------------------------------------------------------------------
     * <p>
     * 打点事件及页面id
     */
    public static final String PV_ACTIVITY = "rn_test_load_page";
    /**
     * Each event id embeds the number of its matching subtype, e.g.
     * PV_EVENT_ID_LOAD_BUSINESS_BUNDLE carries 147203 like EVENT_SUBTYPE_LOAD_BUSINESS_BUNDLE, so
     * renumbering a subtype means changing its id string as well.
     */
    public static final String PV_EVENT_ID_PRELOAD_INIT = "rn_test_load_147201_special";
    public static final String PV_EVENT_ID_COMMON_BUNDLE_INIT = "rn_test_load_147202_special";
    public static final String PV_EVENT_ID_LOAD_BUSINESS_BUNDLE = "rn_test_load_147203_special";
    public static final String PV_EVENT_ID_RECYCLE_BUSINESS_BUNDLE = "rn_test_load_147204_special";
    public static final String PV_EVENT_ID_STATE_CHANGE = "rn_test_load_147205_special";
    public static final String PV_EVENT_ID_USE_FULL_BUNDLE = "rn_test_load_147220_special";

    /**
     * 预加载初始化过程
     *
     * @param pre_ram      预加载前内存
     * @param force_update 是否全量更新
     * @param reserved     是否保留业务
     * @param duration     耗时ms
     * @param actual_num   实际执行的数量（bundle数）
     */
    public static void postPreloadInitEvent(long pre_ram, int force_update, int reserved, long duration, int actual_num, AHRNInstance instance) {
        // The outer catch swallows any runtime failure, whether from the AB lookup, the memory
        // reads or the analytics call, so reporting never throws into the preload code that calls
        // it.
        try {
            if (shouldReportRNEvent()) {
                // later_ram is sampled now, after the operation, while pre_ram comes from the
                // caller; taking pre_ram with getAvailMemoryInKB keeps both in one scale, so for
                // example 800000 before and 650000 after shows a drop of 150000.
                long later_ram = getAvailMemoryInKB();
                long total_ram = getTotalMemoryInKB();
                UmsParams params = new UmsParams();
                params.put("pre_ram", String.valueOf(pre_ram));
                params.put("later_ram", String.valueOf(later_ram));
                params.put("total_ram", String.valueOf(total_ram));
                params.put("force_update", String.valueOf(force_update));
                params.put("reserved", String.valueOf(reserved));
                params.put("duration", String.valueOf(duration));
                params.put("actual_num", String.valueOf(actual_num));
                // Instance fields are merged after the fixed keys; a null instance adds nothing,
                // so the event still posts with only the seven numeric fields.
                appendRNInstanceInfo(params, instance);
                // The analytics post comes first; if it throws, the outer catch skips the JSON
                // build and the TemplateReport call, so the second channel loses that event.
                UmsAnalytics.postEvent(AHBaseApplication.getContext(), PV_EVENT_ID_PRELOAD_INIT, PV_ACTIVITY, params.getHashMap());
                // The JSON copy repeats the same keys and string-formatted values so both channels
                // carry matching payloads; a key added to params must be added here too.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("pre_ram", String.valueOf(pre_ram));
                    obj.put("later_ram", String.valueOf(later_ram));
                    obj.put("total_ram", String.valueOf(total_ram));
                    obj.put("force_update", String.valueOf(force_update));
                    obj.put("reserved", String.valueOf(reserved));
                    obj.put("duration", String.valueOf(duration));
                    obj.put("actual_num", String.valueOf(actual_num));
                    appendRNInstanceInfo(obj, instance);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The empty third argument is the slot postErrorEvent fills with its message;
                // success events put their data in the fourth argument instead.
                TemplateReport.generalTempReportLog(EVENT_TYPE, EVENT_SUBTYPE_PRELOAD_INIT, "", obj.toString());
                RNLogUtil.d(TAG, ">>>>> postPreloadInitEvent msg:" + obj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通用Bundle初始化加载
     *
     * @param pre_ram  加载前内存
     * @param duration 总耗时ms
     * @param cause    触发原因
     */
    public static void postCommonBundleInitEvent(long pre_ram, long duration, int cause) {
        try {
            if (shouldReportRNEvent()) {
                long later_ram = getAvailMemoryInKB();
                long total_ram = getTotalMemoryInKB();
                UmsParams params = new UmsParams();
                params.put("pre_ram", String.valueOf(pre_ram));
                params.put("later_ram", String.valueOf(later_ram));
                params.put("total_ram", String.valueOf(total_ram));
                params.put("duration", String.valueOf(duration));
                // cause is sent as its decimal string, e.g. 2 becomes "2"; unlike the preload and
                // business-bundle events, no instance fields follow.
                params.put("cause", String.valueOf(cause));
                UmsAnalytics.postEvent(AHBaseApplication.getContext(), PV_EVENT_ID_COMMON_BUNDLE_INIT, PV_ACTIVITY, params.getHashMap());
                JSONObject obj = new JSONObject();
                try {
                    obj.put("pre_ram", String.valueOf(pre_ram));
                    obj.put("later_ram", String.valueOf(later_ram));
                    obj.put("total_ram", String.valueOf(total_ram));
                    obj.put("duration", String.valueOf(duration));
                    obj.put("cause", String.valueOf(cause));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TemplateReport.generalTempReportLog(EVENT_TYPE, EVENT_SUBTYPE_COMMON_BUNDLE_INIT, "", obj.toString());
                RNLogUtil.d(TAG, ">>>>> postCommonBundleInitEvent msg:" + obj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 业务Bundle初始化加载
     *
     * @param pre_ram      加载前内存
     * @param usable       是否可用
     * @param business_num 业务bundle数量
     * @param hit_cache    是否命中缓存
     * @param duration     总耗时ms
     */
    public static void postLoadBusinessBundleEvent(long pre_ram, int usable, int business_num, int hit_cache, long duration, AHRNInstance instance) {
        try {
            if (shouldReportRNEvent()) {
                long later_ram = getAvailMemoryInKB();
                long total_ram = getTotalMemoryInKB();
                UmsParams params = new UmsParams();
                params.put("pre_ram", String.valueOf(pre_ram));
                params.put("later_ram", String.valueOf(later_ram));
                params.put("total_ram", String.valueOf(total_ram));
                // The int flags usable and hit_cache are sent as decimal strings, so a caller
                // passing 1 and 0 yields "1" and "0" rather than booleans.
                params.put("usable", String.valueOf(usable));
                params.put("business_num", String.valueOf(business_num));
                params.put("hit_cache", String.valueOf(hit_cache));
                params.put("duration", String.valueOf(duration));
                appendRNInstanceInfo(params, instance);
                UmsAnalytics.postEvent(AHBaseApplication.getContext(), PV_EVENT_ID_LOAD_BUSINESS_BUNDLE, PV_ACTIVITY, params.getHashMap());
                JSONObject obj = new JSONObject();
                try {
                    obj.put("pre_ram", String.valueOf(pre_ram));
                    obj.put("later_ram", String.valueOf(later_ram));
                    obj.put("total_ram", String.valueOf(total_ram));
                    obj.put("usable", String.valueOf(usable));
                    obj.put("business_num", String.valueOf(business_num));
                    obj.put("hit_cache", String.valueOf(hit_cache));
                    obj.put("duration", String.valueOf(duration));
                    appendRNInstanceInfo(obj, instance);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TemplateReport.generalTempReportLog(EVENT_TYPE, EVENT_SUBTYPE_LOAD_BUSINESS_BUNDLE, "", obj.toString());
                RNLogUtil.d(TAG, ">>>>> postLoadBusinessBundleEvent msg:" + obj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 业务Bundle回收策略
     *
     * @param pre_ram              回收前内存
     * @param env_num              运行时环境数
     * @param pre_business_infos   原有业务Bundle信息
     * @param later_business_infos 回收后业务Bundle信息
     */
    public static void postRecycleBusinessBundleEvent(long pre_ram, int env_num, String pre_business_infos, String later_business_infos) {
        try {
            if (shouldReportRNEvent()) {
                long later_ram = getAvailMemoryInKB();
                long total_ram = getTotalMemoryInKB();
                UmsParams params = new UmsParams();
                params.put("pre_ram", String.valueOf(pre_ram));
                params.put("later_ram", String.valueOf(later_ram));
                params.put("total_ram", String.valueOf(total_ram));
                params.put("env_num", String.valueOf(env_num));
                // The info strings are put as given rather than through String.valueOf; in the
                // JSON copy a null value removes the key, so it is absent there instead of reading
                // "null".
                params.put("pre_business_infos", pre_business_infos);
                params.put("later_business_infos", later_business_infos);
                UmsAnalytics.postEvent(AHBaseApplication.getContext(), PV_EVENT_ID_RECYCLE_BUSINESS_BUNDLE, PV_ACTIVITY, params.getHashMap());
                JSONObject obj = new JSONObject();
                try {
                    obj.put("pre_ram", String.valueOf(pre_ram));
                    obj.put("later_ram", String.valueOf(later_ram));
                    obj.put("total_ram", String.valueOf(total_ram));
                    obj.put("env_num", String.valueOf(env_num));
                    obj.put("pre_business_infos", pre_business_infos);
                    obj.put("later_business_infos", later_business_infos);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TemplateReport.generalTempReportLog(EVENT_TYPE, EVENT_SUBTYPE_RECYCLE_BUSINESS_BUNDLE, "", obj.toString());
                RNLogUtil.d(TAG, ">>>>> postRecycleBusinessBundleEvent msg:" + obj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * RNInstance 状态变迁
     *
     * @param state     状态
     * @param pre_state 之前的状态
     * @param error     异常信息
     */
    public static void postStateChangeEvent(String state, String pre_state, String error, AHRNInstance instance) {
        try {
            if (shouldReportRNEvent()) {
                // No memory is sampled for state changes; the payload is the three strings plus
                // any instance fields.
                UmsParams params = new UmsParams();
                // String.valueOf turns a null state, pre_state or error into the text "null", so a
                // transition with no error still carries an error key.
                params.put("state", String.valueOf(state));
                params.put("pre_state", String.valueOf(pre_state));
                params.put("error", String.valueOf(error));
                appendRNInstanceInfo(params, instance);
                UmsAnalytics.postEvent(AHBaseApplication.getContext(), PV_EVENT_ID_STATE_CHANGE, PV_ACTIVITY, params.getHashMap());
                JSONObject obj = new JSONObject();
                try {
                    obj.put("state", String.valueOf(state));
                    obj.put("pre_state", String.valueOf(pre_state));
                    obj.put("error", String.valueOf(error));
                    appendRNInstanceInfo(obj, instance);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TemplateReport.generalTempReportLog(EVENT_TYPE, EVENT_SUBTYPE_STATE_CHANGE, "", obj.toString());
                RNLogUtil.d(TAG, ">>>>> postStateChangeEvent msg:" + obj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用full bundle
     *
     * @param bundleInfo 使用full bundle的bundle信息
     */
    public static void postUseFullBundleEvent(AHRNBundleInfo bundleInfo) {
        try {
            if (shouldReportRNEvent()) {
                UmsParams params = new UmsParams();
                // bundleInfo is dereferenced without a check; if it is null, the
                // NullPointerException lands in the outer catch and neither channel reports the
                // event.
                params.put("module_name", bundleInfo.getModuleName());
                params.put("bundle_name", bundleInfo.getBundleName());
                params.put("bundle_version", bundleInfo.getVersion());
                // Module, name and version are put as returned, while the path goes through
                // String.valueOf, so a null path becomes the text "null".
                params.put("bundle_absoluteFilePath", String.valueOf(bundleInfo.getAbsoluteFilePath()));
                UmsAnalytics.postEvent(AHBaseApplication.getContext(), PV_EVENT_ID_USE_FULL_BUNDLE, PV_ACTIVITY, params.getHashMap());
                JSONObject obj = new JSONObject();
                try {
                    obj.put("module_name", bundleInfo.getModuleName());
                    obj.put("bundle_name", bundleInfo.getBundleName());
                    obj.put("bundle_version", bundleInfo.getVersion());
                    obj.put("bundle_absoluteFilePath", String.valueOf(bundleInfo.getAbsoluteFilePath()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TemplateReport.generalTempReportLog(EVENT_TYPE, EVENT_SUBTYPE_USE_FULL_BUNDLE, "", obj.toString());
                RNLogUtil.d(TAG, ">>>>> postUseFullBundleEvent msg:" + obj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds module, bundle name, version and size from instance to params and returns it; callers
     * here ignore the return because they pass a non-null params, and a null params gets a fresh
     * UmsParams reachable only through the return value.
     */
    private static UmsParams appendRNInstanceInfo(UmsParams params, AHRNInstance instance) {
        if (params == null) {
            params = new UmsParams();
        }
        if (instance != null) {
            params.put("module_name", instance.getModuleName());
            params.put("bundle_name", instance.getBundleName());
            params.put("bundle_version", instance.getVersion());
            params.put("bundle_size", String.valueOf(instance.getFileSize()));
            // The literal-first comparison makes a null module name count as non-common, so
            // last_used_time and retain_count are still added in that case.
            if (!"common".equals(instance.getModuleName())) {
                //common bundle不上报使用时间和引用计数
                params.put("last_used_time", String.valueOf(instance.getLastUsedTime()));
                params.put("retain_count", String.valueOf(instance.getRetainCount()));
            }
        }
        return params;
    }

    /**
     * 生成包含RNInstance信息的JSON对象
     *
     * @param instance
     * @return
     */
    public static JSONObject createRNInstanceJsonObject(AHRNInstance instance) {
        // A null instance yields an empty object rather than null, because appendRNInstanceInfo
        // returns a non-null JSONObject on every path.
        JSONObject obj = new JSONObject();
        return appendRNInstanceInfo(obj, instance);
    }

    /**
     * Mirrors the UmsParams overload key for key, so the two must change together; a JSONException
     * is caught locally, leaving obj with whatever keys were put before it, and the object is
     * returned either way.
     */
    private static JSONObject appendRNInstanceInfo(JSONObject obj, AHRNInstance instance) {
        if (obj == null) {
            obj = new JSONObject();
        }
        if (instance != null) {
            try {
                obj.put("module_name", instance.getModuleName());
                obj.put("bundle_name", instance.getBundleName());
                obj.put("bundle_version", instance.getVersion());
                obj.put("bundle_size", String.valueOf(instance.getFileSize()));
                if (!"common".equals(instance.getModuleName())) {
                    //common bundle不上报使用时间和引用计数
                    obj.put("last_used_time", String.valueOf(instance.getLastUsedTime()));
                    obj.put("retain_count", String.valueOf(instance.getRetainCount()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * 异常打点处理
     *
     * @param subType 子事件
     * @param errormsg 异常信息
     */
    public static void postErrorEvent(int subType, String errormsg) {
        try {
            // Not gated by shouldReportRNEvent, so errors are reported regardless of the AB
            // variant; the message goes in the third argument and the fourth is empty, the reverse
            // of the success events, and nothing reaches UmsAnalytics.
            TemplateReport.generalTempReportLog(EVENT_TYPE, subType, errormsg, "");
            RNLogUtil.d(TAG, ">>>>> postErrorEvent msg:" + errormsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备内存总量
     */
    public static long getTotalMemoryInKB() {
        // Integer division by 1024 truncates, e.g. 3221225473 becomes 3145728, so any remainder
        // below 1024 is dropped.
        return MemoryUtil.getTotalMemory(AHBaseApplication.getContext()) / 1024;
    }

    /**
     * 当前可用内存
     */
    public static long getAvailMemoryInKB() {
        // Read fresh at each call, so two calls moments apart can differ; the division truncates
        // like getTotalMemoryInKB.
        return MemoryUtil.getAvailMemory(AHBaseApplication.getContext()) / 1024;
    }

    private static boolean shouldReportRNEvent() {
        // Reports only when the AB variable named here resolves to version "A"; any other value,
        // including null, disables every success-path event, since the literal-first equals
        // tolerates null.
        String abTestVersion = AHABTesting.get().getTestVersionWithVariable("RN_REPORT_20180301_AND");
        return "A".equals(abTestVersion);
    }
}
