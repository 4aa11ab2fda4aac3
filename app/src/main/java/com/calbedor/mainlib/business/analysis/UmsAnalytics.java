/*
 * Routes app analytics calls to UmsAgent: click, show, status, selected, success and special
 * events, page-view begin and end, timed events and real-time events. A call made outside the main
 * process is forwarded through UmsProvider and returns before any local work. In the main process
 * most paths add a "user_id" entry to the outgoing extras, post to UmsAgent, and then notify the
 * optional UmsCallbak and the single IPvEventIdListener. Static state is shared across calls:
 * mCurrActivityName records the open page view, so that pvBegin can close it. isFixUserId decides
 * whether a zero user id is replaced by the identifier bound in UMS.
 */
package com.calbedor.mainlib.business.analysis;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.tools.PluginConstant;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.PVEventObserver;
import com.calbedor.ums.UmsAgent;
import com.calbedor.ums.common.AHASActivityLifecycleCallbacks;
import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.PhoneUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

public class UmsAnalytics {

    private static final String TAG = "UmsAnalytics";

    /**
     * Hooks that repeat each UmsAgent call to a second receiver. Every call site wraps them in a
     * catch of Throwable, so an exception thrown by an implementation is dropped and does not stop
     * the analytics path.
     */
    public interface UmsCallbak {
        void onEvent(Context context, String pvName, String activityName, Object extra, HashMap<String, String> map);

        void onEventBegin(Context context, String pvName, String activityName, HashMap<String, String> map,
                          HashMap<String, String> extras);

        void onEventEnd(Context context, String pvName, String activityName);

        void onPVBegin(Context context, String pvName, String activityName, HashMap<String, String> map,
                       HashMap<String, String> extras);

        void onPVEnd(Context context, String pvName, String activityName);

        void onPause(Context context);

        void onResume(Context context);
    }

    /**
     * Null means no mirroring. It is read on every post, so a value set through setUmsCallbak
     * takes effect from the next event.
     */
    static UmsCallbak sUmsCallbak = null;

    /**
     * Name of the A/B test variable read synchronously in uploadLog and postClientData. Only a
     * result equal to REPORT_AB_VERSION_B skips the further checks there.
     */
    public static final String REPORT_AB_VARIABLE = "report_pv";

    public static final String REPORT_AB_VERSION_B = "B";

    /**
     * 是否需要上报系统监控
     */
    public static boolean isOpenStatisticSDK;

    /**
     * 是否对用户ID做修复
     */
    public static boolean isFixUserId;

    /**
     * Name of the page view begun most recently and not yet ended, or null. Only the synchronized
     * pvBegin and pvEnd read or write it.
     */
    private static String mCurrActivityName;

    /**
     * Holds one listener. Registering a new one replaces the old one, and unregistering sets it to
     * null.
     */
    private static IPvEventIdListener mIPvEventIdListener;

    /**
     * Used by initChannel when the application reports an empty channel.
     */
    private static final String ERR_CHANNEL = "android_error";
    /**
     * A reported channel equal to this value never overwrites a channel that is already stored.
     */
    private static final String SYS_CHANNEL = "m.autohome";

    /**
     * Returns true only when the monitor flag is nonzero and both pvName and the configured list
     * are non-empty. pvName must also occur in the list, and the test is a substring match: with
     * list "home_pv,news_pv", the pvName "news" matches.
     */
    private static boolean isHaveCheckPvName(String pvName) {

        String pvNames = AHBaseApplication.getInstance().getPvNames();
        int isopenpvmonitor = AHBaseApplication.getInstance().getIsopenpvmonitor();
        boolean isOpenPvMonitor = false;
        // Any nonzero value turns monitoring on, not just 1.
        if (isopenpvmonitor != 0) {
            isOpenPvMonitor = true;
        }
        if (TextUtils.isEmpty(pvName)) {
            return false;
        }
        if (!isOpenPvMonitor || TextUtils.isEmpty(pvNames)) {
            return false;
        }
        // 没有配置需要监测的pv,则集合中没有
        return pvNames.indexOf(pvName) != -1;
    }

    /**
     * UMS点击事件
     * <p>
     * key为 eventname + "_click"
     *
     * @param eventName
     */
    public static void postEvent(String eventName) {
        // For example, eventName "share" posts key "share_click", and the bare event name goes as
        // the activity name.
        String key = eventName + "_click";
        postEvent(AHBaseApplication.getContext(), key, eventName);
    }

    /**
     * UMS点击事件
     * <p>
     * key为 eventname + "_click"
     *
     * @param eventName
     */
    public static void postEvent(String eventName, boolean isNeedReport) {
        String key = eventName + "_click";
        // Goes through the deprecated private overload. The local behaviour is the same as the
        // overload without the flag.
        postEvent(AHBaseApplication.getContext(), key, eventName, isNeedReport);
    }

    /**
     * 上报点击事件
     * <p>
     * key为 eventname + "_click"
     *
     * @param eventName 事件名称
     * @param params    参数对象
     */
    public static void postEventWithParams(String eventName, UmsParams params, boolean isNeedReport) {
        String key = eventName + "_click";
        // params must not be null, because getHashMap is called on it directly.
        postEvent(AHBaseApplication.getContext(), key, eventName, params.getHashMap(), isNeedReport);
    }

    /**
     * 上报show事件
     * <p>
     * key为 eventname + "_show"
     *
     * @param eventName 事件名称
     * @param params    参数对象
     */
    public static void postEventWithShowParams(String eventName, UmsParams params) {
        String key = eventName + "_show";
        postEvent(AHBaseApplication.getContext(), key, eventName, params.getHashMap());
    }

    /**
     * 上报状态事件
     * <p>
     * key为 eventname + "_status"
     * @param eventName
     * @param params
     */
    public static void postEventWithParamsStatus(String eventName, UmsParams params) {
        String key = eventName + "_status";
        // Logged at error level on every call, whether or not debug mode is on.
        LogUtil.e(TAG, "!!!!!!!!!!!!!!!!!上报统计点击事件!!!!!!!!!!!!!!!!!!!!!!!!" + key);
        postEvent(AHBaseApplication.getContext(), key, eventName, params.getHashMap());
    }

    /**
     * 上报点击事件
     * <p>
     * key为 eventname + "_selected"
     *
     * @param eventName
     * @param params
     */
    public static void postEventSelectWithParams(String eventName, UmsParams params) {
        String key = eventName + "_selected";
        LogUtil.e(TAG, "!!!!!!!!!!!!!!!!!上报统计点击事件!!!!!!!!!!!!!!!!!!!!!!!!" + key);
        postEvent(AHBaseApplication.getContext(), key, eventName, params.getHashMap());
    }

    /**
     * 上报点击事件
     * <p>
     * key为 eventname + "_click"
     *
     * @param eventName 事件名称
     * @param params    参数对象
     */
    public static void postEventWithParams(String eventName, UmsParams params) {
        String key = eventName + "_click";
        postEvent(AHBaseApplication.getContext(), key, eventName, params.getHashMap());
    }

    /**
     * 上报通用（加入userid）这个事件
     * <p>
     * key为 eventname + "_click"
     *
     * @param eventName 事件名称
     */
    public static void postEventWithUserIdParams(String eventName) {
        UmsParams umsParams = new UmsParams();
        // getUserId returns 0 when no user is available, so logged-out users report "0" here.
        umsParams.put("userid", String.valueOf(getUserId()), 1);
        String key = eventName + "_click";

        postEvent(AHBaseApplication.getContext(), key, eventName, umsParams.getHashMap());
    }

    /**
     * 上报success事件
     * <p>
     * key为 eventname + "_success"
     *
     * @param eventName 事件名称
     * @param params    参数对象
     */
    public static void postEventWithSuccessParams(String eventName, UmsParams params) {
        String key = eventName + "_success";
        postEvent(AHBaseApplication.getContext(), key, eventName, params.getHashMap());
    }

    /*
          添加文章头部点击事件，objectid、objecttype需生成好后再上报
         */
    public static UmsParams generatePvForAriticleHeadClick(String objectId, String objecttype) {
        // Only builds the parameters. The caller must still pass them to one of the post methods.
        UmsParams umsParams = new UmsParams();
        umsParams.put("objectid", objectId, 1);
        umsParams.put("objecttype", objecttype, 2);
        return umsParams;
    }

    /**
     * @param isDebug (默认false)
     * @description 设置应用是否为debug模式
     */
    public static void setDebug(boolean isDebug) {
        // Runs first, so the UMS debug flag is applied even when the is818Event check returns
        // early.
        UmsAgent.setDebug(isDebug);
        if (SdkUtil.is818Event()) {
            return;
        }

        if (isOpenStatisticSDK) {
        }


    }

    /**
     * 方法说明: 绑定用户
     */
    public static void bindUser() {
        // Stays 0 when the user is not logged in, so a logged-out session is bound as "0".
        int userid = 0;
        if (UserHelper.isLogin()) {
            userid = UserHelper.getUser().getUserId();
        }
        UmsAgent.bindUserIdentifier(AHBaseApplication.getContext(), String.valueOf(userid), null);
        if (SdkUtil.is818Event()) {
            return;
        }

        if (isOpenStatisticSDK) {
        }
    }

    /**
     * 方法说明: 解除绑定用户
     */
    public static void unBindUser() {
        // Unbinding binds "0", the same value bindUser uses for a logged-out user.
        UmsAgent.bindUserIdentifier(AHBaseApplication.getContext(), String.valueOf(0), null);
        if (SdkUtil.is818Event()) {
            return;
        }

        if (isOpenStatisticSDK) {
        }
    }

    /**
     * 功能描述：上传错误日志统计
     */
    public static void uploadLog() {
        uploadLog(AHBaseApplication.getContext());
    }

    /**
     * 方法说明: 发送客户典
     */
    public static void postClientData() {
        postClientData(AHBaseApplication.getContext());
    }

    public static void postSpecialEventWithParams(String eventName, UmsParams params) {
        String key = eventName + "_special";
        postEvent(AHBaseApplication.getContext(), key, eventName, params.getHashMap());
    }

    /**
     * 方法说明: 页面点击事件上报
     *
     * @param context
     * @param key
     * @param activityName
     */
    private static void postEvent(Context context, String key, String activityName) {
        // In a non-main process the event goes to UmsProvider with a null map. No local logging,
        // UmsAgent post or listener call happens there.
        if (UmsProvider.isNotMainProcessType()) {
            UmsProvider.sentEventProvider(activityName, key, null);
            return;
        }
        if (AHClientConfig.getInstance().isDebug()) {
            LogUtil.d(TAG, "  点击事件 : " + key + "  无参数");
            LogUtil.d(TAG, "                           ");
        }
        // Order: the UMS post first, then the click listener. Both receive the same key and
        // activity name.
        umsAgentPostEvent(context, key, activityName, null, null);
        onPvEvent(key, activityName, null);
    }

    @Deprecated
    private static void postEvent(Context context, String key, String activityName, boolean isNeedReport) {
        if (UmsProvider.isNotMainProcessType()) {
            UmsProvider.sentEventProvider(activityName, key, null);
            return;
        }
        if (AHClientConfig.getInstance().isDebug()) {
            LogUtil.d(TAG, "  点击事件 : " + key + "  无参数");
            LogUtil.d(TAG, "                           ");
        }

        umsAgentPostEvent(context, key, activityName, null, null);

        onPvEvent(key, activityName, null);
    }

    /**
     * 方法说明: 页面点击事件上报
     *
     * @param context
     * @param key
     * @param activityName
     * @param map
     */
    public static void postEvent(Context context, String key, String activityName, HashMap<String, String> map) {
        // In the main process a non-null map is changed in place: umsAgentPostEvent adds "user_id"
        // to it, so the caller's map keeps that entry after the call.
        if (UmsProvider.isNotMainProcessType()) {
            UmsProvider.sentEventProvider(activityName, key, map);
            return;
        }
        if (AHClientConfig.getInstance().isDebug()) {
            LogUtil.d("pvevent", "  点击事件 : " + key + " 参数如下：");
            // Debug-only dump of each parameter, numbered from 1 in iteration order.
            if (map != null && map.keySet() != null && map.keySet().iterator() != null) {
                int i = 1;
                Iterator<String> iterator = map.keySet().iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    LogUtil.d("pvevent", "  第" + i + "个参数 [ key: " + next + "   value: " + map.get(next) + " ]");
                    i++;
                }
            }
            LogUtil.d("pvevent", "                           ");
        }

        umsAgentPostEvent(context, key, activityName, null, map);

        // If map was null, the listener gets null, not the map that umsAgentPostEvent created for
        // the UMS post.
        onPvEvent(key, activityName, map);
    }

    @Deprecated
    private static void postEvent(Context context, String key, String activityName, HashMap<String, String> map, boolean isNeedReport) {
        if (UmsProvider.isNotMainProcessType()) {
            UmsProvider.sentEventProvider(activityName, key, map);
            return;
        }
        // Logged on every call, with no debug check, unlike the public overload.
        LogUtil.d(TAG, "  点击事件 : " + key + " 无参数");
        LogUtil.d(TAG, "                           ");

        umsAgentPostEvent(context, key, activityName, null, map);

        onPvEvent(key, activityName, map);
    }

    /**
     * 功能描述：上传错误日志统计，包括系统监控
     *
     * @param context
     */
    private static void uploadLog(Context context) {

        // Uploaded before the A/B check, so this call runs whatever the test returns.
        UmsAgent.uploadLog(context);

        // The lookup is synchronous, so it blocks the calling thread until the test value is
        // available.
        String testValue = AHABTesting.get().getTestVersionWithVariableSync(REPORT_AB_VARIABLE);
        if (!REPORT_AB_VERSION_B.equals(testValue)) {
            if (SdkUtil.is818Event()) {
                return;
            }

            if (isOpenStatisticSDK) {
            }

        }
    }

    /**
     * 功能描述：上报客户端信息（运营商、机器型号、手机系统、手机系统、客户端版本号等）
     * <p>
     * 如果BIND USERID后，会报在userid下面，如果没有bind userid则上报在当前日期下面
     *
     * @param context
     */
    private static void postClientData(Context context) {

        String testValue = AHABTesting.get().getTestVersionWithVariableSync(REPORT_AB_VARIABLE);
        if (!REPORT_AB_VERSION_B.equals(testValue)) {
            if (SdkUtil.is818Event()) {
                return;
            }


            if (isOpenStatisticSDK) {
            }


        }
    }

    /**
     * 方法说明: 启动UMS埋点报PV
     */
    public static void onPause() {
        // The agent is paused first. A failing callback is caught and ignored, so lifecycle
        // handling continues.
        UmsAgent.onPause(AHBaseApplication.getContext());
        try {
            if (null != sUmsCallbak) {
                sUmsCallbak.onPause(AHBaseApplication.getContext());
            }
        } catch (Throwable throwable) {
        }

    }

    /**
     * 方法说明: UMS监测PV
     */
    public static void onResume() {
        // Same order as onPause: the agent first, then the optional callback with exceptions
        // swallowed.
        UmsAgent.onResume(AHBaseApplication.getContext());
        try {
            if (null != sUmsCallbak) {
                sUmsCallbak.onResume(AHBaseApplication.getContext());
            }
        } catch (Throwable throwable) {
        }

    }

    /**
     * 方法说明: 初始化UMS监测
     */
    public static void initAnalytics(Application application) {
        // Setup order: the debug flag first, then the channel binding, plan id, lifecycle
        // callbacks and HTTP mode, with the SDK initialised last after these settings.
        if (AHClientConfig.getInstance().isDebug()) {
            setDebug(true);
        } else {
            setDebug(false);
        }
        initChannel(); // 初始化UMS渠道
        UmsAgent.bindAutoPlanId(AHBaseApplication.getContext(), AHBaseApplication.getInstance().getHuiChuanChannelValue());
        application.registerActivityLifecycleCallbacks(new AHASActivityLifecycleCallbacks());
        UmsAgent.setUseHttp(true);
        UmsAgent.initSDK(application.getApplicationContext());
        if (SdkUtil.is818Event()) {
            return;
        }

        if (isOpenStatisticSDK) {
        }


    }

    /**
     * 方法说明: 延时启动UMS(客户典、错误日志)
     */
    public static void startAnalytics() {
        if (AHClientConfig.getInstance().isDebug()) {
            setDebug(true);
        } else {
            setDebug(false);
        }
        // The client data is sent before the error log upload.
        postClientData(); // 先上报客户典
        uploadLog(); // 再上报客户端错误日志
    }


    /**
     * activityName_pv
     * <p>
     * 方法说明: Activity open UMS开始记录PV(页面加载完成时调用)
     *
     * @param activityName pv名
     */
    public synchronized static void pvBegin(String activityName, UmsParams umsParams) {//必须同步
        // Synchronized because it reads and writes mCurrActivityName and may call pvEnd. pvEnd
        // locks the same class monitor, which Java lets the same thread take again.
        if (UmsProvider.isNotMainProcessType()) {
            UmsProvider.sentPvBeginProvider(activityName, umsParams);
            return;
        }
        // Closes the previous page view first. For example, pvBegin("A") and then pvBegin("B")
        // with no pvEnd("A") in between posts "A_pv" end before "B_pv" begin.
        if (!TextUtils.isEmpty(mCurrActivityName)) {
            pvEnd(mCurrActivityName);
        }
        mCurrActivityName = activityName;
        String key = activityName + "_pv";

        if (AHClientConfig.getInstance().isDebug()) {
            LogUtil.d(TAG, "========>> PV: " + key + "  开始<<===========" + " 参数如下：");
            if (umsParams != null) {
                HashMap<String, String> map = umsParams.getHashMap();
                if (map != null && map.keySet() != null && map.keySet().iterator() != null) {
                    int i = 1;
                    Iterator<String> iterator = map.keySet().iterator();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        LogUtil.d(TAG, "第" + i + "个参数 [ key: " + next + "   value: " + map.get(next) + " ]");
                        i++;
                    }
                }
            }
            LogUtil.d(TAG, "                           ");
        }

        // A null umsParams is replaced. Otherwise "user_id" is written into the caller's UmsParams
        // object itself.
        if (umsParams == null) {
            umsParams = new UmsParams();
        }
        umsParams.put("user_id", fixUserid(String.valueOf(getUserId())));
        UmsAgent.postPVBegin(AHBaseApplication.getContext(), key, activityName, null, umsParams.getHashMap());

        // The duration listener gets the UmsParams object. pvEnd passes null here.
        postDurationPvEvent(key, activityName, umsParams);
        try {
            if (null != sUmsCallbak) {
                sUmsCallbak.onPVBegin(AHBaseApplication.getContext(), key, activityName, null, umsParams.getHashMap());
            }
        } catch (Throwable throwable) {
        }

    }

    /**
     * userid为0时，使用UMS中绑定的用户标识代替
     *
     * @param uidStr
     * @return
     */
    private static String fixUserid(String uidStr) {
        // Changes the id only when fixing is enabled, the id is exactly "0" and the bound
        // identifier is non-empty. For example, "0" with a bound identifier "u1" becomes "u1",
        // while "123" stays "123". If the lookup fails, the stack trace is printed and the input
        // is returned.
        if (isFixUserId) {
            try {
                String identifier = CommonUtil.getUserIdentifier(AHBaseApplication.getContext());
                if ("0".equals(uidStr) && !TextUtils.isEmpty(identifier)) {
                    return identifier;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return uidStr;
    }

    /**
     * 方法说明: Activity close UMS结束记录PV(页面Destroy时候调用)
     *
     * @param activityName
     */
    public synchronized static void pvEnd(String activityName) {
        if (UmsProvider.isNotMainProcessType()) {
            UmsProvider.sentPvEndProvider(activityName);
            return;
        }
        // The stored name is cleared only when it matches the page being ended. Ending another
        // page still posts its end but leaves the current page tracked.
        if (!TextUtils.isEmpty(activityName) && activityName.equals(mCurrActivityName)) {
            mCurrActivityName = null;
        }
        // Built from activityName even when it is null or empty, giving keys such as "null_pv".
        String key = activityName + "_pv";

        if (AHClientConfig.getInstance().isDebug()) {
            LogUtil.d(TAG, "========>> PV: " + key + "  结束<<===========");
        }
        UmsAgent.postPVEnd(AHBaseApplication.getContext(), key, activityName);
        postDurationPvEvent(key, activityName, null);
        try {
            if (null != sUmsCallbak) {
                sUmsCallbak.onPVEnd(AHBaseApplication.getContext(), key, activityName);
            }
        } catch (Throwable throwable) {
        }

    }

    /**
     * 方法说明: 瞬时事件开始的时间
     */
    public static void eventBegin(String eventid, HashMap<String, String> extras) {
        // Out of process, a bundle of type 4 carries the id and the raw extras. No "user_id" is
        // added on that path.
        if (UmsProvider.isNotMainProcessType()) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 4);
            bundle.putString("eventId", eventid);
            bundle.putSerializable("params", extras);
            UmsProvider.sentProvider(bundle);
            return;
        }
        final HashMap<String, String> params;
        if (extras == null) {
            params = new HashMap<>();
        } else {
            params = extras;
        }
        // A non-null extras map from the caller is changed in place to hold "user_id".
        params.put("user_id", fixUserid(String.valueOf(getUserId())));
        // The event is keyed as eventid + "_pv", with a new empty location map. The callback below
        // gets a separate empty map of its own.
        UmsAgent.postEventBegin(AHBaseApplication.getContext(), eventid + "_pv", eventid, new HashMap<String, String>(), params);
        try {
            if (null != sUmsCallbak) {
                sUmsCallbak.onEventBegin(AHBaseApplication.getContext(), eventid + "_pv", eventid, new HashMap<String, String>(), params);
            }
        } catch (Throwable throwable) {
        }

    }

    /**
     * 功能描述：瞬时事件结束的时间
     *
     * @param tag
     */
    public static void eventEnd(String tag) {
        // Type 5 in the bundle marks an event end and carries only the id.
        if (UmsProvider.isNotMainProcessType()) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 5);
            bundle.putString("eventId", tag);
            UmsProvider.sentProvider(bundle);
            return;
        }
        // Uses the same eventid + "_pv" key as eventBegin, so begin and end pair up by the id
        // string.
        UmsAgent.postEventEnd(AHBaseApplication.getContext(), tag + "_pv", tag);
        try {
            if (null != sUmsCallbak) {
                sUmsCallbak.onEventEnd(AHBaseApplication.getContext(), tag + "_pv", tag);
            }
        } catch (Throwable throwable) {
        }

    }

    @Deprecated
    public static String getDeviceID() {
        return AHDeviceUtils.getDeviceId(AHBaseApplication.getContext());
    }

    /**
     * Calls TelephonyManager.getDeviceId(int) by reflection, and only if the phone-state check
     * passes. A null or empty result, or any exception, falls back to getDeviceID, so the return
     * value comes from AHDeviceUtils in those cases.
     */
    public static String getDeviceId(int simSlot) {
        String deviceId = null;
        // 判断是否有读取手机状态的权限
        boolean service = PhoneUtil.checkPhoneState(AHBaseApplication.getContext());
        if (service) {
            try {
                TelephonyManager telephonyManager =
                        (TelephonyManager) AHBaseApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                Class telephoneManagerClass = TelephonyManager.class;
                // Looks up the exact signature that takes a primitive int, so a platform without
                // that method throws NoSuchMethodException and falls back.
                Method getDeviceIdMethod = telephoneManagerClass.getDeclaredMethod("getDeviceId", Integer.TYPE);
                getDeviceIdMethod.setAccessible(true);
                Object invokeMethod = getDeviceIdMethod.invoke(telephonyManager, simSlot);
                if (invokeMethod != null) {
                    String getstring = (String) invokeMethod;
                    if (!TextUtils.isEmpty(getstring)) {
                        deviceId = getstring;
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // Catches any other failure, such as a ClassCastException from the cast or a
                // SecurityException raised by the call.
                com.calbedor.ums.common.LogUtil.printError("UMS_PhoneUtil_getDeviceId", "getDeviceId Exception: " + e.getMessage());
            }
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UmsAnalytics.getDeviceID();
        }
        return deviceId;
    }

    /**
     * 功能描述：渠道方法的接口（ 统计）
     *
     * @param context
     * @param channel
     */
    public static void bindChannelID(Context context, String channel) {
        LogUtil.d(TAG, "bindchannel : UMS Channel = " + channel);
        // The channel is bound in UMS before the early return, so it is applied in every case.
        UmsAgent.bindChannel(context, channel);
        if (SdkUtil.is818Event()) {
            return;
        }

        if (isOpenStatisticSDK) {
        }


    }

    /**
     * 功能描述：绑定渠道ID
     */
    public static void initChannel() {
        // Keeps the stored channel stable. An empty store takes the reported value. A stored value
        // changes only when the reported one differs and is not SYS_CHANNEL. For example, with "a"
        // stored, reporting SYS_CHANNEL keeps "a" and reporting "b" stores "b".
        String channelId =   AHBaseApplication.getInstance().getUMSChannelValue();
        if (TextUtils.isEmpty(channelId)) {
            channelId = ERR_CHANNEL;
        }
        String curChannel = SpHelper.getChannel();
        if (TextUtils.isEmpty(curChannel)) {
            SpHelper.setChannel(channelId);
        } else {
            if (!channelId.equals(curChannel)) {
                if (!SYS_CHANNEL.equals(channelId)) {
                    SpHelper.setChannel(channelId);
                }
            }
        }
        // The stored value is bound, which may differ from the channel the application reported.
        bindChannelID(AHBaseApplication.getContext(), SpHelper.getChannel());
    }

    /**
     * 功能描述：上报特色事件（针对页面上的特色布局）
     * <p>
     * key为 eventname + "_special"
     *
     * @param eventName 事件名称
     * @param params    参数对象
     */
    public static void postEventWithSpecialParams(String eventName, UmsParams params) {
        String key = eventName + "_special";
        postEvent(AHBaseApplication.getContext(), key, eventName, params.getHashMap());
    }

    /**
     * 方法说明: PV时长事件回调
     *
     * @param key
     * @param activityName
     * @param params
     */
    private static void postDurationPvEvent(String key, String activityName, UmsParams params) {
        // The field is read once, so the null check and the call use the same reference even if
        // the listener is unregistered between them.
        IPvEventIdListener listener = mIPvEventIdListener;
        if (listener != null) {
            listener.onPostDurationPvEvent(key, activityName, params);
        }
    }

    /**
     * 方法说明: 点击事件回调
     *
     * @param key
     * @param activityName
     * @param map
     */
    private static void onPvEvent(String key, String activityName, HashMap<String, String> map) {
        // Same single read as in postDurationPvEvent. Only the listener registered when the event
        // is posted gets it.
        IPvEventIdListener listener = mIPvEventIdListener;
        if (listener != null) {
            listener.onPostClickPvEventId(key, activityName, map);
        }
    }

    /**
     * 方法说明: 注册点击事件回调
     *
     * @param l
     */
    public static void registerPvEventIdListener(IPvEventIdListener l) {
        // Only one listener is kept. A second registration replaces the first.
        mIPvEventIdListener = l;
    }

    /**
     * 方法说明: 取消注册点击事件回调
     */
    public static void unRegisterPvEventIdListener() {
        mIPvEventIdListener = null;
    }

    /**
     * Unlike pvBegin, this has no process check, does not touch mCurrActivityName and does not
     * notify the duration listener. The caller supplies the full key. A non-null extras map is
     * changed in place.
     */
    public static void postH5PVBegin(Context context, String key, String activityName, HashMap<String, String> params, HashMap<String, String> extras) {

        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put("user_id", fixUserid(String.valueOf(getUserId())));
        UmsAgent.postPVBegin(context, key, activityName, params, extras);
        try {
            if (null != sUmsCallbak) {
                sUmsCallbak.onPVBegin(context, key, activityName, params, extras);
            }
        } catch (Throwable throwable) {
        }

    }

    /**
     * Ends an H5 page view by its key directly, without clearing mCurrActivityName or calling the
     * duration listener.
     */
    public static void postH5PVEnd(Context context, String key, String activityName) {
        UmsAgent.postPVEnd(context, key, activityName);
        try {
            if (null != sUmsCallbak) {
                sUmsCallbak.onPVEnd(context, key, activityName);
            }
        } catch (Throwable throwable) {
        }

    }

    /**
     * 方法说明: H5事件统计上报
     *
     * @param context
     * @param eventId
     */
    public static void postEventH5(Context context, String eventId) {
        UmsAgent.postEventH5(context, eventId);
    }

    /**
     * 方法说明: Android事件统计上报
     *
     * @param context
     * @param key
     * @param activityName
     * @param loactionMap
     * @param extras
     */
    private static void umsAgentPostEvent(Context context, String key, String activityName, HashMap<String, String> loactionMap, HashMap<String, String> extras) {
        // Shared by every click-style post. A null extras map is replaced, and an existing
        // "user_id" is overwritten. The callback gets a null location map. PVEventObserver is
        // notified last, even when the callback throws.
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put("user_id", fixUserid(String.valueOf(getUserId())));
        UmsAgent.postEvent(context, key, activityName, loactionMap, extras);
        try {
            if (null != sUmsCallbak) {
                sUmsCallbak.onEvent(context, key, activityName, null, extras);
            }
        } catch (Throwable throwable) {
        }
        PVEventObserver.notify(key, extras);
    }

    /**
     * 方法说明: 上传或删除崩溃日志
     *
     * @param context
     */
    public static void uploadUnHandleTrackPageInfo(Context context) {
        // A null context returns before any work.
        if (context == null) {
            return;
        }
        if (SdkUtil.is818Event()) {
            return;
        }

        if (isOpenStatisticSDK) {
        }
    }


    /**
     * 方法说明: 清除崩溃日志
     *
     * @param context
     */
    public static void clearUnHandleTrackPageInfo(Context context) {
        // A null context returns before any work.
        if (context == null) {
            return;
        }
        if (SdkUtil.is818Event()) {
            return;
        }

        if (isOpenStatisticSDK) {
        }
    }


    /**
     * Returns the callback set through setUmsCallbak, or null if none was set.
     */
    public static UmsCallbak getUmsCallbak() {
        return sUmsCallbak;
    }

    public static void setUmsCallbak(final UmsCallbak umsCallbak) {
        sUmsCallbak = umsCallbak;
    }


    /**
     * 获取用户ID
     *
     * @return
     */
    public static int getUserId() {
        // In a plugin build no user is read until the plugins are initialised, so it returns 0
        // until then. In a non-plugin build the user is read at any time. It also returns 0 when
        // there is no user.
        if (PluginsInfo.getInstance().isInited() || !PluginConstant.isPlugin()) { // 1.插件未初始化之前不获取userId
            // 2.当前版本不是插件
            User user = UserHelper.getUser();
            if (user != null) {
                return user.getUserId();
            }
        }

        return 0;

    }


    // ****************实时分析埋点部分****************************

    //point点击事件新增   objectId,objectType,location
    public static void postRTClickEvent(String key, UmsParams umsParams) {
        // umsParams must not be null, because getHashMap is called on it directly. The same holds
        // for every UmsParams overload below.
        postRTClickEvent(key, umsParams.getHashMap());
    }

    public static void postRTClickEvent(String key, HashMap<String, String> map) {
        // The key gets a "_click" suffix, and the bare key is the event name. The null location
        // map is replaced with an empty one in the main process.
        postRTEvent(key + "_click", key, null, map);
    }

    //info特色事件新增   objectId,objectType,location
    public static void postRTSpecialEvent(String key, UmsParams umsParams) {
        postRTSpecialEvent(key, umsParams.getHashMap());
    }

    public static void postRTSpecialEvent(String key, HashMap<String, String> map) {
        postRTEvent(key + "_special", key, null, map);
    }

    //success事件新增   objectId,objectType,location
    public static void postRTSuccessEvent(String key, UmsParams umsParams) {
        postRTSuccessEvent(key, umsParams.getHashMap());
    }

    public static void postRTSuccessEvent(String key, HashMap<String, String> map) {
        postRTEvent(key + "_success", key, null, map);
    }

    //status事件新增   objectId,objectType
    public static void postRTStatusEvent(String key, UmsParams umsParams) {
        postRTStatusEvent(key, umsParams.getHashMap());
    }

    public static void postRTStatusEvent(String key, HashMap<String, String> map) {
        postRTEvent(key + "_status", key, null, map);
    }

    //show事件新增   objectId,objectType
    public static void postRTShowEvent(String key, UmsParams umsParams) {
        postRTShowEvent(key, umsParams.getHashMap());
    }

    public static void postRTShowEvent(String key, HashMap<String, String> map) {
        postRTEvent(key + "_show", key, null, map);
    }

    //selected事件新增   enything
    public static void postRTSelectedEvent(String key, UmsParams umsParams) {
        postRTSelectedEvent(key, umsParams.getHashMap());
    }

    public static void postRTSelectedEvent(String key, HashMap<String, String> map) {
        postRTEvent(key + "_selected", key, null, map);
    }

    //实时事件新增      umsParams
    public static void postRTEvent(String eventid, String eventname, UmsParams umsParams) {
        // Adds no location map. It delegates to the four-argument form, which supplies an empty
        // one.
        postRTEvent(eventid, eventname, umsParams.getHashMap());
    }

    public static void postRTEvent(String eventid, String eventname, HashMap<String, String> map) {
        postRTEvent(eventid, eventname, null, map);
    }

    //实时事件新增     loactionUms,umsParams
    public static void postRTEvent(String eventid, String eventname, UmsParams loactionUms, UmsParams umsParams) {
        // Both UmsParams arguments must not be null, because each one is turned into its map
        // directly.
        postRTEvent(eventid, eventname, loactionUms.getHashMap(), umsParams.getHashMap());
    }

    //实时事件新增     loactionMap,umsMap
    public static void postRTEvent(String eventid, String eventname, HashMap<String, String> loactionMap, HashMap<String, String> umsMap) {
        // Out of process, the raw maps go to UmsProvider unchanged, with no "user_id" added.
        if (UmsProvider.isNotMainProcessType()) {
            UmsProvider.sentRTEventProvider(eventname, eventid, loactionMap, umsMap);
        } else {
            // This uses LogUtil's own debug flag, which is separate from the AHClientConfig flag
            // that gates the parameter dump below.
            if (LogUtil.isDebug) {
                LogUtil.d("autohome_process_test", "进入到主进程" + System.currentTimeMillis());
            }
            HashMap<String, String> extras = umsMap;
            if (extras == null) {
                extras = new HashMap<>();
            }
            if (loactionMap == null) {
                loactionMap = new HashMap<>();
            }
            // A non-null umsMap from the caller is changed in place, so "user_id" stays in it
            // after the call.
            extras.put("user_id", fixUserid(String.valueOf(getUserId())));
            if (AHClientConfig.getInstance().isDebug()) {
                LogUtil.d("pvrtevent", "  点击事件 : " + eventid + " 参数如下：");
                if (extras != null && extras.keySet() != null && extras.keySet().iterator() != null) {
                    int i = 1;
                    Iterator<String> iterator = extras.keySet().iterator();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        LogUtil.d("pvrtevent", "  第" + i + "个参数 [ key: " + next + "   value: " + extras.get(next) + " ]");
                        i++;
                    }
                }
                LogUtil.d("pvrtevent", " ");
            }
            // Unlike postEvent, this path calls neither UmsCallbak, the click listener nor
            // PVEventObserver.
            UmsAgent.postRTEvent(AHBaseApplication.getContext(), eventid, eventname, loactionMap, extras);
        }
    }

}
