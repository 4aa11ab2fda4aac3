/*
 * Reports React Native preload lifecycle events (common bundle init, business bundle load,
 * recycle, instance state changes, root view start and detach) to two sinks. Each post method
 * builds the same key set twice: once as UmsParams for UmsAnalytics.postEvent, and once as a
 * JSONObject serialized into TemplateReport.generalTempReportLog under EVENT_TYPE and its subtype.
 * The shared appendRN* helpers fill bundle, instance and error fields into either container in
 * place, and quietly add nothing when the bundle, instance or error is null. The after-memory
 * readings are taken inside each post call, while the before-value comes from the caller.
 * postErrorEvent works apart from the others: it throttles through the static lastReportTime and
 * sends only a message string.
 */
package com.calbedor.mainlib.business.reactnative.base.singleinstance;

import com.calbedor.common.ahrnpreload.entity.AHRNBundleInfo;
import com.calbedor.common.ahrnpreload.entity.AHRNInstance;
import com.calbedor.common.ahrnpreload.entity.AHRNManagerHoldType;
import com.calbedor.common.ahrnpreload.entity.AHRNPreloadError;
import com.calbedor.common.ahrnpreload.util.RNLogUtil;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.MemoryUtil;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 基于Crash日志模板上报
 */
@Deprecated
public class AHRNPreloadLogReporter {

    /**
     * Shared event type for every legacy TemplateReport call here. postErrorEvent also adds it to
     * the subtype it is given, so passing ERROR_EVENT_PRELOAD_EXCEPTION (801) sends subtype
     * 147801.
     */
    public static final int EVENT_TYPE = 147000;//基于Crash日志模板

    /**
     * Subtypes are passed unchanged as the second argument of TemplateReport, and each pairs with
     * the PV_EVENT_ID below that carries the same number.
     */
    public static final int EVENT_SUBTYPE_COMMON_BUNDLE_INIT = 147210; //初始化公共bundle
    public static final int EVENT_SUBTYPE_LOAD_BUSINESS_BUNDLE = 147211; //获取业务bundle
    public static final int EVENT_SUBTYPE_RECYCLE_BUSINESS_BUNDLE = 147212; //回收bundle
    public static final int EVENT_SUBTYPE_STATE_CHANGE = 147213; //状态转移
    public static final int EVENT_SUBTYPE_REACT_ROOT_VIEW_START = 147214; //启动业务rn
    public static final int EVENT_SUBTYPE_REACT_ROOT_VIEW_DETACH = 147221; //销毁业务rn

    /**
     * When passed to postErrorEvent it is offset by EVENT_TYPE rather than sent as is, giving
     * 147801.
     */
    public static final int ERROR_EVENT_PRELOAD_EXCEPTION = 801; //rn预加载异常

    private static final String TAG = "RNLogReporter[lff-rn2] ";
    /**
     * Window used by postErrorEvent: a call that comes less than 500 ms after the previous
     * accepted one is dropped, whatever its subtype or message.
     */
    private static final int EXCLUDE_DUPLICATE_REPORT_DURATION_MILLISECOND = 500;//规定时间内去重，检测重复上报
    /**
     * Time of the last error report that was accepted, shared by all callers. At 0 the difference
     * from the current time is far above 500, so the first call always passes the window check.
     */
    private static long lastReportTime = 0; //上次上报时间


    /**
     * Activity name sent with every UmsAnalytics event from this class; only the event id differs
     * per event kind.
     */
    public static final String PV_ACTIVITY = "rn_test_load_page"; //page_display规定参数
    public static final String PV_EVENT_ID_COMMON_BUNDLE_INIT = "rn_test_load_147210_special"; //初始化公共bundle
    public static final String PV_EVENT_ID_LOAD_BUSINESS_BUNDLE = "rn_test_load_147211_special"; //获取业务bundle
    public static final String PV_EVENT_ID_RECYCLE_BUSINESS_BUNDLE = "rn_test_load_147212_special"; //回收bundle
    public static final String PV_EVENT_ID_STATE_CHANGE = "rn_test_load_147213_special"; //状态转移
    public static final String PV_EVENT_ID_REACT_ROOT_VIEW_START = "rn_test_load_147214_special"; //启动业务rn
    public static final String PV_EVENT_ID_REACT_ROOT_VIEW_DETACH = "rn_test_load_147221_special"; //销毁业务rn

    /**
     * 上报开关，当前始终开启
     */
    private static boolean shouldReportRNEvent() {
        return true;
    }

    /**
     * 公共Bundle上报事件
     */
    public static void postCommonBundleInitEvent(long preRenMB, long costTime, int cause, AHRNBundleInfo bundleInfo) {
        // The outer catch swallows every exception, so a reporting failure never reaches the
        // caller's preload flow.
        try {
            if (!shouldReportRNEvent()) {
                return;
            }

            // These are read at report time, after the caller's work, as the counterpart of the
            // caller-supplied preRenMB. Both helpers divide the MemoryUtil value by 1024.
            long laterRamMB = getAvailMemoryInKB();
            long totalRamMB = getTotalMemoryInKB();

            /**
             * 事件推送
             */
            UmsParams umsParams = new UmsParams();
            // Every number is sent as a string, so both sinks receive identical text values under
            // the same keys.
            umsParams.put("pre_ram", String.valueOf(preRenMB));
            umsParams.put("later_ram", String.valueOf(laterRamMB));
            umsParams.put("total_ram", String.valueOf(totalRamMB));
            umsParams.put("duration", String.valueOf(costTime));
            umsParams.put("cause", String.valueOf(cause));
            // Adds the bundle fields in place. A null bundleInfo leaves only the five numeric
            // keys.
            appendRNBundleInfo(umsParams, bundleInfo);
            UmsAnalytics.postEvent(AHBaseApplication.getContext(), PV_EVENT_ID_COMMON_BUNDLE_INIT, PV_ACTIVITY, umsParams.getHashMap());


            /**
             * 老日志系统
             */
            JSONObject jsonObject = new JSONObject();
            // A JSONException here is only printed, and the partly filled object is still reported
            // below.
            try {
                jsonObject.put("pre_ram", String.valueOf(preRenMB));
                jsonObject.put("later_ram", String.valueOf(laterRamMB));
                jsonObject.put("total_ram", String.valueOf(totalRamMB));
                jsonObject.put("duration", String.valueOf(costTime));
                jsonObject.put("cause", String.valueOf(cause));
                appendRNBundleInfo(jsonObject, bundleInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Legacy sink: the message argument is empty and the whole payload travels in the JSON
            // string.
            TemplateReport.generalTempReportLog(EVENT_TYPE, EVENT_SUBTYPE_COMMON_BUNDLE_INIT,
                    "", jsonObject.toString());

            RNLogUtil.d(TAG, ">>>>> postCommonBundleInitEvent msg:" + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 业务bundle上报事件
     */
    public static void postLoadBusinessBundleEvent(long preRamMB, int bundleCount, int envParamCount, int preloadCount,
                                                   long costTime, AHRNBundleInfo bundle, AHRNPreloadError error) {
        try {
            if (!shouldReportRNEvent()) {
                return;
            }

            long laterRamMB = getAvailMemoryInKB();
            long totalRamMB = getTotalMemoryInKB();

            /**
             * 事件推送
             */
            UmsParams umsParams = new UmsParams();
            umsParams.put("pre_ram", String.valueOf(preRamMB));
            umsParams.put("later_ram", String.valueOf(laterRamMB));
            umsParams.put("total_ram", String.valueOf(totalRamMB));
            umsParams.put("bundle_num", String.valueOf(bundleCount));
            umsParams.put("env_num", String.valueOf(envParamCount));
            // hit_cache carries the preloadCount number as given, not a true/false flag.
            umsParams.put("hit_cache", String.valueOf(preloadCount));
            umsParams.put("duration", String.valueOf(costTime));
            appendRNBundleInfo(umsParams, bundle);
            // Error type and msg go into the same flat map as the bundle keys, so a null error
            // simply leaves type and msg out.
            appendRNErrorInfo(umsParams, error);
            UmsAnalytics.postEvent(AHBaseApplication.getContext(), PV_EVENT_ID_LOAD_BUSINESS_BUNDLE, PV_ACTIVITY, umsParams.getHashMap());


            /**
             * 老日志系统
             */
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pre_ram", String.valueOf(preRamMB));
                jsonObject.put("later_ram", String.valueOf(laterRamMB));
                jsonObject.put("total_ram", String.valueOf(totalRamMB));
                jsonObject.put("bundle_num", String.valueOf(bundleCount));
                jsonObject.put("env_num", String.valueOf(envParamCount));
                jsonObject.put("hit_cache", String.valueOf(preloadCount));
                jsonObject.put("duration", String.valueOf(costTime));
                appendRNBundleInfo(jsonObject, bundle);
                appendRNErrorInfo(jsonObject, error);

            } catch (JSONException e) {
                e.printStackTrace();
            }


            TemplateReport.generalTempReportLog(EVENT_TYPE, EVENT_SUBTYPE_LOAD_BUSINESS_BUNDLE, "",
                    jsonObject.toString());

            RNLogUtil.d(TAG, ">>>>> postLoadBusinessBundleEvent msg:" + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 回收bundle上报事件
     */
    public static void postRecycleBusinessBundleEvent(long preRamMB, int cause, ArrayList<AHRNInstance> preList,
                                                      ArrayList<AHRNInstance> laterList) {
        // Serializes each list to a JSON array string first, so both sinks get the same strings. A
        // null list becomes "[]" and null entries are skipped.
        postRecycleBusinessBundleEvent(preRamMB, cause, createRNInstanceListJsonInfo(preList), createRNInstanceListJsonInfo(laterList));
    }

    /**
     * The strings are stored as given, so in the JSON payload they sit as escaped string values,
     * not as nested arrays.
     */
    public static void postRecycleBusinessBundleEvent(long preRamMB, int cause, String preInstanceString,
                                                      String laterInstanceString) {
        try {
            if (!shouldReportRNEvent()) {
                return;
            }

            long laterRamMB = getAvailMemoryInKB();
            long totalRamMB = getTotalMemoryInKB();

            /**
             * 事件推送
             */
            UmsParams umsParams = new UmsParams();
            umsParams.put("pre_ram", String.valueOf(preRamMB));
            umsParams.put("later_ram", String.valueOf(laterRamMB));
            umsParams.put("total_ram", String.valueOf(totalRamMB));
            umsParams.put("cause", String.valueOf(cause));
            umsParams.put("pre_business_infos", preInstanceString);
            umsParams.put("later_business_infos", laterInstanceString);
            UmsAnalytics.postEvent(AHBaseApplication.getContext(), PV_EVENT_ID_RECYCLE_BUSINESS_BUNDLE, PV_ACTIVITY, umsParams.getHashMap());


            /**
             * 老日志系统
             */
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pre_ram", String.valueOf(preRamMB));
                jsonObject.put("later_ram", String.valueOf(laterRamMB));
                jsonObject.put("total_ram", String.valueOf(totalRamMB));
                jsonObject.put("cause", String.valueOf(cause));
                jsonObject.put("pre_business_infos", preInstanceString);
                jsonObject.put("later_business_infos", laterInstanceString);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            TemplateReport.generalTempReportLog(EVENT_TYPE, EVENT_SUBTYPE_RECYCLE_BUSINESS_BUNDLE,
                    "", jsonObject.toString());
            RNLogUtil.d(TAG, ">>>>> postRecycleBusinessBundleEvent msg:" + jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each non-null instance becomes an object holding its bundles array and, for packages other
     * than "common", last_used_time and retain_count. An empty or null list yields "[]".
     */
    private static String createRNInstanceListJsonInfo(ArrayList<AHRNInstance> instanceList) {
        JSONArray jsonArray = new JSONArray();
        if (instanceList == null) {
            return jsonArray.toString();
        }

        for (AHRNInstance instance : instanceList) {
            if (instance != null) {
                JSONObject instanceJson = createRNInstanceJsonObject(instance);
                jsonArray.put(instanceJson);
            }
        }
        return jsonArray.toString();
    }

    /**
     * 状态转移事件
     */
    public static void postStateChangeEvent(AHRNInstance.RNInstanceState state, AHRNInstance.RNInstanceState preState, AHRNInstance instance,
                                            AHRNPreloadError error) {
        try {
            if (!shouldReportRNEvent()) {
                return;
            }

            /**
             * 事件推送
             */
            UmsParams umsParams = new UmsParams();
            // String.valueOf turns a null state into the text "null" rather than failing. No
            // memory readings are taken for this event.
            umsParams.put("state", String.valueOf(state));
            umsParams.put("pre_state", String.valueOf(preState));

            // Instance usage fields are added only for packages other than "common".
            appendRNInstanceInfo(umsParams, instance);
            appendRNErrorInfo(umsParams, error);
            UmsAnalytics.postEvent(AHBaseApplication.getContext(), PV_EVENT_ID_STATE_CHANGE, PV_ACTIVITY, umsParams.getHashMap());


            /**
             * 老日志系统
             */
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("state", String.valueOf(state));
                jsonObject.put("pre_state", String.valueOf(preState));
                appendRNInstanceInfo(jsonObject, instance);
                appendRNErrorInfo(jsonObject, error);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            TemplateReport.generalTempReportLog(EVENT_TYPE, EVENT_SUBTYPE_STATE_CHANGE, "", jsonObject.toString());

            RNLogUtil.d(TAG, ">>>>> postStateChangeEvent msg:" + jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds instance usage data in place and returns the same map. A new map is created only when
     * null is passed; callers here always pass a fresh UmsParams and discard the return value.
     */
    private static UmsParams appendRNInstanceInfo(UmsParams umsParams, AHRNInstance instance) {
        if (umsParams == null) {
            umsParams = new UmsParams();
        }

        if (instance == null) {
            return umsParams;
        }

        // The equals call is made on the literal, so a null package name counts as non-common and
        // its usage fields are still reported.
        if (!"common".equals(instance.getPackageName())) {
            umsParams.put("last_used_time", String.valueOf(instance.getLastUsedTime()));
            umsParams.put("retain_count", String.valueOf(instance.getRetainCount()));
        }
        return umsParams;
    }

    /**
     * Writes the five bundle keys into the given map. bundle_hold_type comes from
     * getBundleHoldType, which needs the non-null bundle checked just above.
     */
    private static UmsParams appendRNBundleInfo(UmsParams umsParams, AHRNBundleInfo bundle) {
        if (umsParams == null) {
            umsParams = new UmsParams();
        }

        if (bundle == null) {
            return umsParams;
        }


        umsParams.put("package_name", bundle.getPackageName());
        umsParams.put("bundle_name", bundle.getBundleName());
        umsParams.put("bundle_version", bundle.getVersion());
        umsParams.put("bundle_size", String.valueOf(bundle.getFileSize()));
        umsParams.put("bundle_hold_type", getBundleHoldType(bundle));
        return umsParams;
    }


    /**
     * type is the numeric error type as text; msg is passed on exactly as returned by the error
     * object.
     */
    private static UmsParams appendRNErrorInfo(UmsParams umsParams, AHRNPreloadError error) {
        if (umsParams == null) {
            umsParams = new UmsParams();
        }

        if (error == null) {
            return umsParams;
        }


        umsParams.put("type", String.valueOf(error.getErrorType()));
        umsParams.put("msg", error.getErrorMsg());

        return umsParams;
    }

    /**
     * JSON twin of the map version above. The JSONException is swallowed, so keys already in the
     * object stay in place.
     */
    private static JSONObject appendRNErrorInfo(JSONObject jsonObject, AHRNPreloadError error) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        if (error == null) {
            return jsonObject;
        }


        try {
            jsonObject.put("type", String.valueOf(error.getErrorType()));
            jsonObject.put("msg", error.getErrorMsg());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Public builder for a bundles array of per-bundle objects plus the instance usage fields. If
     * the instance or its bundle list is null, the NullPointerException is caught and no bundles
     * key is written; a null instance therefore gives an empty object.
     */
    public static JSONObject createRNInstanceJsonObject(AHRNInstance instance) {
        JSONObject instanceJsonObject = new JSONObject();
        JSONArray bundleJsonArray = new JSONArray();
        try {
            for (AHRNBundleInfo bundle : instance.getBundleInfos()) {
                if (bundle != null) {
                    JSONObject bundleJsonObject = new JSONObject();
                    appendRNBundleInfo(bundleJsonObject, bundle);
                    bundleJsonArray.put(bundleJsonObject);
                }
            }
            instanceJsonObject.put("bundles", bundleJsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the catch, so usage fields are added even when building the bundles array
        // failed.
        appendRNInstanceInfo(instanceJsonObject, instance);
        return instanceJsonObject;

    }


    private static JSONObject appendRNInstanceInfo(JSONObject json, AHRNInstance instance) {
        if (json == null) {
            json = new JSONObject();
        }

        if (instance == null) {
            return json;
        }
        try {
            if (!"common".equals(instance.getPackageName())) {
                json.put("last_used_time", String.valueOf(instance.getLastUsedTime()));
                json.put("retain_count", String.valueOf(instance.getRetainCount()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Used both for top-level payloads and for each entry of a bundles array, so nested entries
     * carry the same five keys.
     */
    private static JSONObject appendRNBundleInfo(JSONObject json, AHRNBundleInfo bundle) {
        if (json == null) {
            json = new JSONObject();
        }

        if (bundle == null) {
            return json;
        }

        try {
            json.put("package_name", bundle.getPackageName());
            json.put("bundle_name", bundle.getBundleName());
            json.put("bundle_version", bundle.getVersion());
            json.put("bundle_size", String.valueOf(bundle.getFileSize()));
            json.put("bundle_hold_type", getBundleHoldType(bundle));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Maps the three known hold types to text. Any other value falls back to "short_term", so that
     * label alone does not prove a short-term hold.
     */
    private static String getBundleHoldType(AHRNBundleInfo bundle) {
        if (bundle.getHoldType() == AHRNManagerHoldType.SHORT_TERM_TYPE) {
            return "short_term";
        } else if (bundle.getHoldType() == AHRNManagerHoldType.LONG_TERM_TYPE) {
            return "long_term";
        } else if (bundle.getHoldType() == AHRNManagerHoldType.SINGLE_TYPE) {
            return "single_type";
        }
        return "short_term";
    }

    /**
     * Separate error path: it is not gated by shouldReportRNEvent and sends no UmsAnalytics event.
     * msg goes into the template message slot, and the JSON field is left empty.
     */
    public static void postErrorEvent(int eventSubType, String msg) {
        // Throttle example: with lastReportTime at 10000, a call at 10300 gives 300 < 500 and
        // returns, while a call at 10600 gives 600 and is sent. The time is stored before sending,
        // so a failed send still starts a new window.
        if (EXCLUDE_DUPLICATE_REPORT_DURATION_MILLISECOND > System.currentTimeMillis() - lastReportTime) {
            return;
        }
        lastReportTime = System.currentTimeMillis();

        // Example: an eventSubType of 801 gives 147000 + 801 = 147801.
        final int subType = EVENT_TYPE + eventSubType;
        try {

            TemplateReport.generalTempReportLog(EVENT_TYPE, subType, msg, "");

            RNLogUtil.d(TAG, ">>>>> postErrorEvent msg:" + msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //获取设备总内存大小
    public static long getTotalMemoryInKB() {
        // Integer division by 1024 drops any remainder.
        return MemoryUtil.getTotalMemory(AHBaseApplication.getContext()) / 1024;
    }

    //获得当前设备的剩余内存
    public static long getAvailMemoryInKB() {
        return MemoryUtil.getAvailMemory(AHBaseApplication.getContext()) / 1024;
    }

    /**
     * 启动业务rn上报事件
     */
    public static void postReactRootViewStartEvent(long preRamMB, long costTime, AHRNPreloadError error, AHRNBundleInfo bundleInfo) {
        try {
            if (!shouldReportRNEvent()) {
                return;
            }

            long laterRamMB = getAvailMemoryInKB();
            long totalRamMB = getTotalMemoryInKB();

            /**
             * 事件推送
             */
            UmsParams umsParams = new UmsParams();
            umsParams.put("pre_ram", String.valueOf(preRamMB));
            umsParams.put("later_ram", String.valueOf(laterRamMB));
            umsParams.put("total_ram", String.valueOf(totalRamMB));
            umsParams.put("duration", String.valueOf(costTime));

            appendRNBundleInfo(umsParams, bundleInfo);
            // The caller reports both success and failure through this event. On success the error
            // is null, so no type or msg keys appear.
            appendRNErrorInfo(umsParams, error);
            UmsAnalytics.postEvent(AHBaseApplication.getContext(), PV_EVENT_ID_REACT_ROOT_VIEW_START, PV_ACTIVITY, umsParams.getHashMap());


            /**
             * 老日志系统
             */
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pre_ram", String.valueOf(preRamMB));
                jsonObject.put("later_ram", String.valueOf(laterRamMB));
                jsonObject.put("total_ram", String.valueOf(totalRamMB));
                jsonObject.put("duration", String.valueOf(costTime));
                appendRNBundleInfo(jsonObject, bundleInfo);
                appendRNErrorInfo(jsonObject, error);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            TemplateReport.generalTempReportLog(EVENT_TYPE, EVENT_SUBTYPE_REACT_ROOT_VIEW_START, "",
                    jsonObject.toString());

            RNLogUtil.d(TAG, ">>>>> postReactRootViewStartEvent msg:" + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only bundle fields are sent. A null bundleInfo still posts the event, with an empty map and
     * "{}" as the payload.
     */
    public static void postReactRootViewDetachEvent(AHRNBundleInfo bundleInfo) {
        try {
            if (!shouldReportRNEvent()) {
                return;
            }

            /**
             * 事件推送
             */
            UmsParams umsParams = new UmsParams();
            appendRNBundleInfo(umsParams, bundleInfo);
            UmsAnalytics.postEvent(AHBaseApplication.getContext(), PV_EVENT_ID_REACT_ROOT_VIEW_DETACH, PV_ACTIVITY, umsParams.getHashMap());


            /**
             * 老日志系统
             */
            JSONObject jsonObject = new JSONObject();
            // No try block is needed here because appendRNBundleInfo catches its own
            // JSONException.
            appendRNBundleInfo(jsonObject, bundleInfo);

            TemplateReport.generalTempReportLog(EVENT_TYPE, EVENT_SUBTYPE_REACT_ROOT_VIEW_DETACH, "",
                    jsonObject.toString());

            RNLogUtil.d(TAG, ">>>>> postReactRootViewDetachEvent msg:" + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
