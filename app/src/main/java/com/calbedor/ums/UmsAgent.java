/*
 * Acts as the static analytics entry point: it records page views, clicks, timed events and page
 * durations, and turns each record into a task handed to the shared TaskManager instance. initSDK
 * must run first. It stores the context that the background callbacks and the context-free methods
 * read, starts four interval timers (cache upload, base-info refresh, AB flag refresh and gray
 * flag refresh), and registers a network listener that queues an upload. Begin and end calls are
 * paired through maps in UmsContents: a begin call caches a parameter map, and the matching end
 * call queues a task only if that entry is still present, then removes it. onResume and onPause
 * bracket page durations by the context's class simple name, and onKillProcess calls cache() for
 * every page, PV and timed event that is still open.
 */
package com.calbedor.ums;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.JSONUtil;
import com.calbedor.ums.common.LocationListener;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.NetworkMonitor;
import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.common.SharedPrefUtil;
import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.common.TimerUtils;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.common.UmsContents;
import com.calbedor.ums.common.UrlUtil;
import com.calbedor.ums.common.network.NetworkTask;
import com.calbedor.ums.common.network.NetworkUtils;
import com.calbedor.ums.oaid.DevicesIDsHelper;
import com.calbedor.ums.oaid.OAIDCallback;
import com.calbedor.ums.tasks.BaseInfoTask;
import com.calbedor.ums.tasks.ClickRTTask;
import com.calbedor.ums.tasks.ClickTask;
import com.calbedor.ums.tasks.ClientDataTask;
import com.calbedor.ums.tasks.DurationTask;
import com.calbedor.ums.tasks.PVTask;
import com.calbedor.ums.tasks.RealTimeTask;
import com.calbedor.ums.tasks.RefreshBaseInfoTask;
import com.calbedor.ums.tasks.TaskRunnable;
import com.calbedor.ums.tasks.TracPageTask;
import com.calbedor.ums.tasks.UploadLogTask;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计入口
 */
public class UmsAgent {

    private static final String TAG = "UMS_Agent";

    /**
     * Keys of the parameter maps that postPVBeginCommon and postEventBegin cache; onKillProcess
     * reads the activity and eventId values back from these maps.
     */
    public static final String EVENT_LOG_TYPE = "logtype";
    public static final String EVENT_INFO_ID_KEY = "infoId";
    public static final String EVENT_EVENT_ID_KEY = "eventId";
    public static final String EVENT_ACTIVITY_KEY = "activity";
    public static final String EVENT_CONTENT_ID_KEY = "contentId";
    /**
     * Evaluates to "startTime#0"; both begin methods store the formatted start time under this
     * key.
     */
    public static final String EVENT_START_TIME_KEY = "startTime#" + 0;
    public static final int EVENT_BEGIN = 4;
    public static final int EVENT_END = 5;

    /**
     * Stored by initSDK and read by the timer and network callbacks, setPermissionState,
     * getVisitInfo and onKillProcess's unregister call.
     */
    public static Context mContext;
    /**
     * Id of the current page view. initSDK generates it, and every postPVEnd and refreshPVId
     * replaces it. getCurPVId fills it lazily when it is empty, and postPVBeginCommon stores it as
     * the PV infoId and passes it to updateRefPVInfo.
     */
    private static String mPVId = "";
    /**
     * Parameters of the last H5 page view opened by postEventH5. While it is non-empty, that PV
     * has not been ended, so the next PV begin first ends it using its "cur" value.
     */
    public static HashMap<String, String> mLastH5PVParams;
    public static TimerUtils uploadCacheTimer;
    /**
     * 30 * 1000 = 30,000 ms, so cached logs are uploaded every 30 seconds.
     */
    private static final long UPLOAD_CACHE_INTERVAL = 30 * 1000;//上传本地缓存

    /**
     * 5 * 60 * 1000 = 300,000 ms (5 minutes). initTimer reads the value only when it starts the
     * timer, so a change takes effect only if it is made before initSDK.
     */
    public static long REFRESH_BASE_INFO_INTERVAL = 5 * 60 * 1000;//刷新基础信息时间间隔
    /**
     * 30 * 60 * 1000 = 1,800,000 ms (30 minutes); like the other intervals, it is read once in
     * initTimer.
     */
    public static long REFRESH_ABFLAG_INTERVAL = 30 * 60 * 1000;//刷新AB测试标记时间间隔;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms (one hour).
     */
    public static long REFRESH_GRAY_INTERVAL = 60 * 60 * 1000;//刷新灰度开关时间间隔;

    /**
     * Overwritten from a worker thread on each AB timer tick and reset to "1" when the fetch
     * throws. postRTEvent takes the real-time click path only while this equals "1".
     */
    public static String mABFlag = "1";//默认为1
    /**
     * Refreshed by getGrayFlag on a worker thread; it falls back to "1" whenever the fetch throws.
     */
    public static String grayFlag = "1";//默认为1

    /**
     * All members are static, so the class is never instantiated.
     */
    private UmsAgent() {
    }


    static {
        // Seeds the reference maps with empty strings so that reads of these keys return "" rather
        // than null before any PV or click is recorded. postPVBeginCommon and postEventBegin copy
        // these values directly into their cached maps.
        UmsContents.mRefPVInfo.put(UmsContents.REF_PV_EVENT_ID_KEY, "");
        UmsContents.mRefPVInfo.put(UmsContents.REF_PV_CONTENT_ID_KEY, "");
        UmsContents.mRefPVInfo.put(UmsContents.REF_PV_MESS_ID_KEY, "");
        UmsContents.mRefPVInfo.put(UmsContents.CUR_PV_EVENT_ID_KEY, "");
        UmsContents.mRefPVInfo.put(UmsContents.CUR_PV_CONTENT_ID_KEY, "");
        UmsContents.mRefPVInfo.put(UmsContents.CUR_PV_MESS_ID_KEY, "");

        // The click reference keys get the same empty seed; postPVBeginCommon copies them and then
        // resets them.
        UmsContents.mRefClickInfo.put(UmsContents.REF_CLICK_EVENT_ID_KEY, "");
        UmsContents.mRefClickInfo.put(UmsContents.REF_CLICK_CONTENT_ID_KEY, "");
        UmsContents.mRefClickInfo.put(UmsContents.REF_CLICK_MESS_ID_KEY, "");
    }

    public static void initSDK(Context context) {
        // The context is stored before the timers and the network listener start, because their
        // callbacks read mContext.
        mContext = context;
        LogUtil.printLog(TAG, "initSDK");

        // Requests the OAID; the callback persists the result whenever it arrives.
        initMdidSdk(context);

        // Gives the first page view an id before any PV begin can use mPVId.
        mPVId = CommonUtil.generateInfoId();

        BaseInfoTask baseInfoTask = new BaseInfoTask(context);
        TaskManager.getInstance().addTask(baseInfoTask);

        initTimer();
        initNetorkMonitor();
        //初始化自定义机型和配置
        CommonUtil.initLocalConfig(context);
    }

    /**
     * 初始化OAID
     *
     * @param context
     */
    public static void initMdidSdk(Context context) {
        // Stores the OAID under prefs name "UMS_Auto_ID" and key "UMS_OAID" only when it is
        // non-empty. A null or empty result leaves any earlier value in place, and the supported
        // flag is not consulted.
        DevicesIDsHelper helper = new DevicesIDsHelper();
        helper.getOAID(context, new OAIDCallback() {
            @Override
            public void onReceiveOAID(String oaid, boolean supported) {
                if (oaid != null && !TextUtils.isEmpty(oaid)) {
                    SharedPrefUtil.putValue(context, "UMS_Auto_ID", "UMS_OAID", oaid);
                }
            }
        });
    }

    /**
     * Each network change queues an upload of the cached logs. The listener is registered on
     * mContext and removed in onKillProcess.
     */
    private static void initNetorkMonitor() {
        NetworkMonitor.register(mContext, new NetworkMonitor.NetworkChangedListener() {
            @Override
            public void onNetworkChanged() {
                LogUtil.printLog("onNetworkChanged", "onNetworkChanged");
                uploadLog(mContext);
            }
        });
    }

    private static void initTimer() {
        // Only the upload timer is kept in a field; the three refresh timers are held only by
        // local variables.
        uploadCacheTimer = new TimerUtils();
        uploadCacheTimer.startInterval(UPLOAD_CACHE_INTERVAL, new TimerUtils.TimerCallBack() {

            @Override
            public void callback() {
                LogUtil.printLog(TAG, "upload cache beat");
                // Guards the upload in case mContext is null when the timer fires.
                if (mContext != null) {
                    uploadLog(mContext);
                }
            }
        });

        TimerUtils timerUtils2 = new TimerUtils();
        timerUtils2.startInterval(REFRESH_BASE_INFO_INTERVAL, new TimerUtils.TimerCallBack() {

            @Override
            public void callback() {
                LogUtil.printLog(TAG, "refresh base info beat");
                // Base info is refreshed only while the app is not flagged as running in the
                // background, so ticks that arrive in the background are skipped rather than
                // deferred.
                if (!UmsContents.isRuningBg.get()) {
                    LogUtil.printLog(TAG, "app runing foreground");
                    RefreshBaseInfoTask refreshTask = new RefreshBaseInfoTask(mContext);
                    TaskManager.getInstance().addTask(refreshTask);
                }
            }
        });

        TimerUtils timerUtils3 = new TimerUtils();
        timerUtils3.startInterval(REFRESH_ABFLAG_INTERVAL, new TimerUtils.TimerCallBack() {

            @Override
            public void callback() {
                LogUtil.printLog(TAG, "refresh abflag beat");

                // Each tick starts a new thread for the network fetch. Any exception restores "1",
                // so a failed fetch keeps postRTEvent on the real-time path.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mABFlag = NetworkUtils.getABFlag();
                        } catch (Exception e) {
                            mABFlag = "1";
                        }
                    }
                }).start();

            }
        });

        // The gray flag is fetched once immediately and then hourly. The AB flag has no immediate
        // fetch and stays "1" until the first 30-minute tick.
        getGrayFlag();
        TimerUtils timerUtils5 = new TimerUtils();
        timerUtils5.startInterval(REFRESH_GRAY_INTERVAL, new TimerUtils.TimerCallBack() {

            @Override
            public void callback() {
                LogUtil.printLog(TAG, "REFRESH_GRAY_INTERVAL");
                getGrayFlag();
            }
        });
    }

    public static void getGrayFlag() {
        // Each call starts its own thread. The field is overwritten when the fetch returns, and
        // set to "1" if it throws.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    grayFlag = NetworkUtils.getGrayFlag();
                } catch (Exception e) {
                    grayFlag = "1";
                }
            }
        }).start();
    }

    /**
     * 设置debug模式
     * @param flag
     */
    public static void setDebug(boolean flag) {
        UmsConstants.setDebugMode(flag);
    }

    /**
     * 设置使用http
     * @param flag
     */
    public static void setUseHttp(boolean flag) {
        // Only turns HTTP on; passing false leaves an earlier true in place.
        if (flag) {
            UmsConstants.isAppUseHttp = true;
        }
    }
    public static String getSessionId(Context context){
        return CommonUtil.getSessionID(context);
    }
    /**
     * 实时推送统计
     *
     * @param context
     * @param eventId
     * @param paramMap
     */
    public static void realTimeStatistics(Context context, String eventId, HashMap<String, String> paramMap) {
        // Each call gets a fresh info id, and the task holds the application context rather than
        // the caller's context.
        String infoId = CommonUtil.generateInfoId();
        RealTimeTask clickTask = new RealTimeTask(context.getApplicationContext(), infoId, eventId, paramMap);
        TaskManager.getInstance().addTask(clickTask);
    }

    /**
     * 绑定用户Id变量
     *
     * @param context
     * @param userId
     * @return
     */
    public static String bindUserIdentifier(Context context, String userId, HashMap<String, String> paramMaps) {
        // Returns "0" for a null context or an empty user id without touching any state. Otherwise
        // it returns whatever CommonUtil.bindUserIdentifier returns.
        if (context == null) {
            return "0";
        }
        if (userId == null || "".equals(userId)) {//1、如果用户ID传空，那就直接返回失败
            return "0";
        }
        JSONObject jsonObject = new JSONObject();
        // Copies the extra parameters into JSON. A failed put is logged and skipped, and the
        // remaining entries are still added.
        if (paramMaps != null && paramMaps.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = paramMaps.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    jsonObject.put(key, value);
                } catch (JSONException e) {
                    LogUtil.printError("UmsAgent_bindUserIdentifier", "params json error");
                }
            }
        }

        // A user id of "0" is not saved locally but is still passed to bindUserIdentifier below.
        // Any other id, for example "42", sets mUUID to "u_42" and saves the raw "42" to shared
        // preferences.
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {//2、用户ID非空且不为0时保存
            CommonUtil.mUUID = "u_" + userId;
            SharedPrefUtil.putUUID(context, userId);//这里把用户真实UUID存到SP
        }
        // With no extra parameters this passes the empty object "{}".
        CommonUtil.bindUserVars(context, jsonObject.toString());
        String bindRet = CommonUtil.bindUserIdentifier(context, userId);
        return bindRet;
    }

    /**
     * 绑定渠道业务变量
     *
     * @param context
     * @param channelId
     * @return
     */
    public static String bindChannel(Context context, String channelId) {
        // Same guard as bindUserIdentifier: a null context or an empty channel id returns "0"
        // before anything is bound.
        if (context == null) {
            return "0";
        }
        if (channelId == null || "".equals(channelId)) {
            return "0";
        }
        String bindRet = CommonUtil.bindChannelId(context, channelId);
        return bindRet;
    }

    /**
     * 绑定计划编号
     *
     * @param context
     * @param planId
     * @return
     */
    public static String bindAutoPlanId(Context context, String planId) {
        // A null context or an empty plan id returns "0"; otherwise the result comes from
        // CommonUtil.bindAutoPlanId.
        if (context == null) {
            return "0";
        }

        if (planId == null || "".equals(planId)) {
            return "0";
        }
        String bindRet = CommonUtil.bindAutoPlanId(context, planId);
        return bindRet;
    }

    public static String bindOutRef(Context context, String outRef) {

        // Unlike the other bind methods, this one has no null or empty checks; the arguments go
        // straight to CommonUtil.
        String bindRet = CommonUtil.bindOutRefUrl(context, outRef);
        return bindRet;
    }

    /**
     * 返回当前最新的PVId
     *
     * @return
     */
    public static String getCurPVId(Context context) {
        String tPVId = "";
        // Creates and keeps an id only when none exists, so repeated calls return the same id
        // until postPVEnd or refreshPVId replaces it.
        if (TextUtils.isEmpty(mPVId)) {
            tPVId = CommonUtil.generateInfoId();
            mPVId = tPVId;
        } else {
            tPVId = mPVId;
        }
        return tPVId;
    }

    /**
     * 刷新InfoId
     */
    public static void refreshPVId() {
        mPVId = CommonUtil.generateInfoId();
    }

    public static void uploadLog(Context context) {
        // Uses the application context, so the queued task does not hold the caller's context.
        UploadLogTask uploadTask = new UploadLogTask(context.getApplicationContext());
        TaskManager.getInstance().addTask(uploadTask);
    }
    /**
     * PV埋点
     *
     * @param context    上下文
     * @param eventId    事件id
     * @param activity   页面名称
     * @param paramMap   事件参数
     * @param extraParam 扩展字段
     */
    public static void postPVBegin(Context context, String eventId, String activity, HashMap<String, String> paramMap, HashMap<String, String> extraParam) {
        //如果mLastH5PVParams不为空，说明没有成对输出，主动关闭上一个H5Pv
        if (mLastH5PVParams != null && mLastH5PVParams.size() > 0) {
            // Closes an unended H5 page view before the app PV starts. It uses the stored "cur"
            // value as the event id ("" if absent) with activity "WebView", then clears the stored
            // parameters so the same PV is not closed twice.
            String eventId_ = "";
            if (mLastH5PVParams.containsKey("cur")) {
                eventId_ = mLastH5PVParams.get("cur");
            }
            postPVEnd(context, eventId_, "WebView");
            mLastH5PVParams.clear();

        }
        LogUtil.printLog(TAG, "postPVBegin: " + activity + " ** " + eventId);
        // Native page views are tagged with log type "app"; postEventH5 uses "h5".
        postPVBeginCommon(context, eventId, activity, paramMap, extraParam, "app");
    }

    private static void postPVBeginCommon(Context context, String eventId, String activity, HashMap<String, String> paramMap, HashMap<String, String> extraParam, String logType){
        // The event parameters are serialized to a JSON string that serves as the content id.
        String contentId = JSONUtil.MapToJSON(paramMap);
        //更新Ref Pv 信息，包括eventId,contentId和MessageId
        UmsContents.updateRefPVInfo(eventId, contentId, mPVId);

        //缓存PV开始事件
        HashMap<String, String> sd = new HashMap<String, String>();
        // The reference values are read after updateRefPVInfo above, so the cached map holds the
        // state as it stands after this PV's update.
        sd.put(EVENT_INFO_ID_KEY, mPVId);
        sd.put(EVENT_ACTIVITY_KEY, activity);
        sd.put(EVENT_CONTENT_ID_KEY, contentId);
        sd.put(EVENT_LOG_TYPE, logType);
        sd.put(EVENT_START_TIME_KEY, TimeUtil.getPostFormatTime());
        sd.put(UmsContents.REF_PV_EVENT_ID_KEY, UmsContents.mRefPVInfo.get(UmsContents.REF_PV_EVENT_ID_KEY));
        sd.put(UmsContents.REF_PV_CONTENT_ID_KEY, UmsContents.mRefPVInfo.get(UmsContents.REF_PV_CONTENT_ID_KEY));
        sd.put(UmsContents.REF_PV_MESS_ID_KEY, UmsContents.mRefPVInfo.get(UmsContents.REF_PV_MESS_ID_KEY));

        sd.put(UmsContents.REF_CLICK_EVENT_ID_KEY, UmsContents.mRefClickInfo.get(UmsContents.REF_CLICK_EVENT_ID_KEY));
        sd.put(UmsContents.REF_CLICK_CONTENT_ID_KEY, UmsContents.mRefClickInfo.get(UmsContents.REF_CLICK_CONTENT_ID_KEY));
        sd.put(UmsContents.REF_CLICK_MESS_ID_KEY, UmsContents.mRefClickInfo.get(UmsContents.REF_CLICK_MESS_ID_KEY));
        // extraParam is merged last, so its entries override same-named keys. For example, an
        // "activity" entry in extraParam replaces the activity argument.
        if (extraParam != null && extraParam.size() > 0) {
            sd.putAll(extraParam);
        }

        // Clearing before the put keeps at most one open PV. An earlier PV that was not ended
        // loses its entry, so its later postPVEnd queues no PVTask.
        UmsContents.mPVTimeAndParams.clear();
        UmsContents.mPVTimeAndParams.put(eventId, sd);

        //执行完mRefPVInfo一次后，需要清空ClickInfo信息
        UmsContents.updateRefClickInfo("", "", "");

        // The click reference is reset first, so the next page view does not inherit this click
        // context.
        UmsContents.updateRefClicksInfo(eventId);

        LogUtil.printLog(TAG, "postPVBeginCommon" + eventId + "---" + UmsContents.mPVTimeAndParams.toString());
    }

    public static void postPVEnd(Context context, String eventId, String activity) {
        LogUtil.printLog(TAG, "postPVEnd: " + activity + " ** " + eventId);

        //refresh infoid
        mPVId = CommonUtil.generateInfoId();

        // A PVTask is queued only when postPVBeginCommon cached this event id, and the entry is
        // removed afterwards. A second end for the same id therefore queues nothing.
        if (UmsContents.mPVTimeAndParams != null && UmsContents.mPVTimeAndParams.containsKey(eventId)) {
            LogUtil.printLog(TAG, "mEventId一致");
            PVTask pvTask = new PVTask(context, eventId, activity);
            TaskManager.getInstance().addTask(pvTask);
        }

        //清理页面启动信息
        if (UmsContents.mPVTimeAndParams != null) {
            UmsContents.mPVTimeAndParams.remove(eventId);
        }
    }

    /**
     * 点击埋点
     *
     * @param context    上下文
     * @param eventId    事件id
     * @param activity   页面名称
     * @param paramMap   事件参数
     * @param extraParam 扩展字段
     */
    public static void postEvent(Context context, String eventId, String activity, HashMap<String, String> paramMap, HashMap<String, String> extraParam) {
        LogUtil.printLog(TAG, "postEvent: " + activity + " ** " + eventId);
        // Ordinary clicks are tagged "app" and queued immediately; no begin or end pairing is
        // involved.
        ClickTask clickTask = new ClickTask(context, eventId, activity, paramMap, extraParam, "app");
        TaskManager.getInstance().addTask(clickTask);
    }

    /**
     * 实时点击埋点
     *
     * @param context    上下文
     * @param eventId    事件id
     * @param activity   页面名称
     * @param paramMap   事件参数
     * @param extraParam 扩展字段
     */
    public static void postRTEvent(Context context, String eventId, String activity, HashMap<String, String> paramMap, HashMap<String, String> extraParam) {
        LogUtil.printLog(TAG, "postRTEvent: " + activity + " ** " + eventId);
        LogUtil.printLog(TAG, "postRTEvent mABFlag: " + mABFlag);

        // With the AB flag at "1" the click goes out as a ClickRTTask. Any other flag value routes
        // it through postEvent as an ordinary ClickTask with the same arguments.
        if ("1".equals(mABFlag)) {
            ClickRTTask clickTask = new ClickRTTask(context, eventId, activity, paramMap, extraParam, "app");
            TaskManager.getInstance().addTask(clickTask);
        } else {
            postEvent(context, eventId, activity, paramMap, extraParam);
        }
    }

    public static void postEventShow(Context context, String eventId, String activity, HashMap<String, String> paramMap, HashMap<String, String> extraParam, String logType, String abTestName) {
        // Unlike postEvent, the caller chooses the log type and passes an AB test name, and the
        // task holds the application context.
        ClickTask clickTask = new ClickTask(context.getApplicationContext(), eventId, activity, paramMap, extraParam, logType, abTestName);
        TaskManager.getInstance().addTask(clickTask);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public static void postEventBegin(Context context, String eventId, String activity, HashMap<String, String> paramMap, HashMap<String, String> extraParam) {
        LogUtil.printLog(TAG, "postEventBegin:" + activity + " ** " + eventId);
        // Each begin gets its own info id. Its page reference comes from the CUR_ keys, that is,
        // the page currently shown, whereas a PV begin records the REF_ keys.
        String key = CommonUtil.generateInfoId();
        String contentId = JSONUtil.MapToJSON(paramMap);

        //缓存事件开始事件
        HashMap<String, String> sd = new HashMap<String, String>();
        sd.put(EVENT_INFO_ID_KEY, key);
        sd.put(EVENT_EVENT_ID_KEY, eventId);
        sd.put(EVENT_ACTIVITY_KEY, activity);
        sd.put(EVENT_CONTENT_ID_KEY, contentId);
        sd.put(EVENT_START_TIME_KEY, TimeUtil.getPostFormatTime());
        sd.put(UmsContents.REF_PV_EVENT_ID_KEY, UmsContents.mRefPVInfo.get(UmsContents.CUR_PV_EVENT_ID_KEY));
        sd.put(UmsContents.REF_PV_CONTENT_ID_KEY, UmsContents.mRefPVInfo.get(UmsContents.CUR_PV_CONTENT_ID_KEY));
        sd.put(UmsContents.REF_PV_MESS_ID_KEY, UmsContents.mRefPVInfo.get(UmsContents.CUR_PV_MESS_ID_KEY));
        if (extraParam != null && extraParam.size() > 0) {
            sd.putAll(extraParam);
        }

        // The composite key is built from the activity and the event id, so a second begin for the
        // same pair overwrites the first entry and resets its start time.
        String compositeKey = getEventKey(activity, eventId);
        UmsContents.mEventTimeAndParams.put(compositeKey, sd);
    }

    public static void postEventEnd(Context context, String eventId, String activity) {
        LogUtil.printLog(TAG, "postEventEnd: " + activity + " ** " + eventId);
        String eventKey = getEventKey(activity, eventId);
        // A DurationTask is queued only when a matching begin is cached. The entry is removed
        // either way, so a repeated end queues nothing.
        if (UmsContents.mEventTimeAndParams.containsKey(eventKey)) {
            DurationTask durationTask = new DurationTask(context.getApplicationContext(), eventId, activity, eventKey);
            TaskManager.getInstance().addTask(durationTask);
        }

        UmsContents.mEventTimeAndParams.remove(eventKey);
    }

    private static String getEventKey(String activity, String eventId) {
        // For example, activity "Main" and event id "play" give "UMS_Main_play". Null parts are
        // concatenated as "null".
        return "UMS_" + activity + "_" + eventId;
    }

    /**
     * 点击埋点H5
     *
     * @param context
     * @param urlStr
     */
    public static void postEventH5(Context context, String urlStr) {
        // URLs containing "altype=pv" are treated as page views and all other URLs as clicks. Any
        // exception, including the one thrown for a null urlStr, is logged and swallowed.
        try {
            if (urlStr.contains("altype=pv")) {

                //如果mLastH5PVParams不为空，说明没有成对输出，主动关闭上一个H5Pv
                if (mLastH5PVParams != null && mLastH5PVParams.size() > 0) {
                    String eventId_ = "";
                    if (mLastH5PVParams.containsKey("cur")) {
                        eventId_ = mLastH5PVParams.get("cur");
                    }
                    postPVEnd(context, eventId_, "WebView");
                    mLastH5PVParams.clear();

                }

                // All URL parameters go in as extraParam, so they are merged into the cached PV
                // map. A URL without "cur" starts no PV, although any earlier H5 PV has already
                // been closed above.
                HashMap<String, String> paramMap = UrlUtil.parseH5Url(urlStr);
                if (paramMap != null && paramMap.containsKey("cur")) {
                    String eventId = paramMap.get("cur");
                    postPVBeginCommon(context, eventId, "WebView", null, paramMap, "h5");
                    // The parameters are remembered so that the next PV begin, from H5 or the app,
                    // can end this page view.
                    if (mLastH5PVParams != null) {
                        mLastH5PVParams.clear();
                    } else {
                        mLastH5PVParams = new HashMap<String, String>();
                    }
                    mLastH5PVParams.putAll(paramMap);
                }
            } else {
                HashMap<String, String> paramMap = UrlUtil.parseH5Url(urlStr);
                // Click URLs without a "reqType" parameter are ignored without logging.
                if (paramMap != null && paramMap.containsKey("reqType")) {
                    String eventId = paramMap.get("reqType");
                    ClickTask clickTask = new ClickTask(context, eventId, "webview", null, paramMap, "h5");
                    TaskManager.getInstance().addTask(clickTask);
                }
            }
        } catch (Exception e) {
            LogUtil.printError("UmsAgent_postEventH5", "Exception: " + e.getMessage());
        }
    }

    /**
     * 页面切换到前台，或者打开页面都要调用此方法
     *
     * @param context 最好通过context.getApplicationContext()来调用
     */
    public static void onResume(Context context) {
        long startime = System.currentTimeMillis();
        if (context == null) {
            return;
        }
        LogUtil.printLog("UMS_UmsAgent_onResume", "onResume is begin! " + context.getClass().getSimpleName());
        // The page name is the simple class name of the context passed in, so onPause must receive
        // a context of the same class for the duration to pair up.
        String name = context.getClass().getSimpleName();

        //更新会话
        CommonUtil.isNewSessionAndUpdataSessionId(context);

        // Runs after the session update above.
        postClientData(context.getApplicationContext());

        //统计页面访问
        startTracPage(context.getApplicationContext(), name);

        LogUtil.printLog(TAG, "onResume using time =====" + String.valueOf(System.currentTimeMillis() - startime));
    }

    private static void postClientData(Context context) {
        // For a new client, the landing page is marked and all PV and click references are reset
        // to empty before ClientDataTask is queued and the config data is requested.
        boolean isNewClient = CommonUtil.isNeedPostClientData(context);
        if (isNewClient) {

            UmsConstants.sIsLandPage = 1;
            UmsConstants.sLandPageInfo = "";
            //设置登陆页
            UmsContents.mRefPVInfo.put(UmsContents.REF_PV_EVENT_ID_KEY, "");
            UmsContents.mRefPVInfo.put(UmsContents.REF_PV_CONTENT_ID_KEY, "");
            UmsContents.mRefPVInfo.put(UmsContents.REF_PV_MESS_ID_KEY, "");
            UmsContents.mRefPVInfo.put(UmsContents.CUR_PV_EVENT_ID_KEY, "");
            UmsContents.mRefPVInfo.put(UmsContents.CUR_PV_CONTENT_ID_KEY, "");
            UmsContents.mRefPVInfo.put(UmsContents.CUR_PV_MESS_ID_KEY, "");

            UmsContents.mRefClickInfo.put(UmsContents.REF_CLICK_EVENT_ID_KEY, "");
            UmsContents.mRefClickInfo.put(UmsContents.REF_CLICK_CONTENT_ID_KEY, "");
            UmsContents.mRefClickInfo.put(UmsContents.REF_CLICK_MESS_ID_KEY, "");

            ClientDataTask clientDateTask = new ClientDataTask(context);
            TaskManager.getInstance().addTask(clientDateTask);
            LogUtil.printLog(TAG, "postClientData");

            // Requests config data with no parameters and no response listener.
            getServerData(context, UmsConstants.CJ_SERVER_TYPE, "config", null, null);
        }
    }

    /**
     * 页面切换到后台或销毁，都要调用此方法
     *
     * @param context 最好通过context.getApplicationContext()来调用
     */
    public static void onPause(Context context) {
        if (context == null) {
            return;
        }

        String name = context.getClass().getSimpleName();
        LogUtil.printLog(TAG, "onPause is begin!" + name);

        long startTime = System.currentTimeMillis();
        // The same timestamp is saved as both the session time and the client time.
        CommonUtil.saveSessionTime(context.getApplicationContext(), startTime);
        CommonUtil.saveClientTime(context.getApplicationContext(), startTime);

        // Closes the page that onResume opened under the same class simple name.
        endTracPage(context.getApplicationContext(), name);

        LogUtil.printLog(TAG, "onPause  using time =====" + String.valueOf(System.currentTimeMillis() - startTime));
    }

    private static void startTracPage(Context context, String name) {
        LogUtil.printLog(TAG, "startTracPage" + name);
        // A second onResume for the same name before onPause overwrites the start time.
        UmsContents.mPageTimes.put(name, TimeUtil.getPostFormatTime());
    }

    private static void endTracPage(Context context, String name) {
        LogUtil.printLog(TAG, "endTracPage" + name);
        // A TracPageTask is queued only when onResume recorded this name; the entry is then
        // removed so a repeated onPause does nothing.
        if (UmsContents.mPageTimes.containsKey(name)) {
            String startTime = UmsContents.mPageTimes.get(name);
            TracPageTask task = new TracPageTask(context, name, startTime);
            TaskManager.getInstance().addTask(task);
            UmsContents.mPageTimes.remove(name);
        }
    }

    public static void onKillProcess(Context context) {
        LogUtil.printLog(TAG, "onKillProcess");
        TaskRunnable.sNormal = false;
        if (UmsContents.mPageTimes != null) {
            // Open pages are cached with cache() instead of being queued, and the map is then
            // cleared.
            Iterator<Map.Entry<String, String>> iterator = UmsContents.mPageTimes.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                TracPageTask task = new TracPageTask(context, entry.getKey(), entry.getValue());
                task.cache();
            }
            UmsContents.mPageTimes.clear();
        }

        // Each open page view becomes a PVTask built from its event id and the activity stored at
        // begin, and is cached.
        if (UmsContents.mPVTimeAndParams != null && UmsContents.mPVTimeAndParams.size() > 0) {
            LogUtil.printLog(TAG, "mPVTimeAndParams is not null");
            Set<String> keys = UmsContents.mPVTimeAndParams.keySet();
            for (String key : keys) {
                HashMap<String, String> params = UmsContents.mPVTimeAndParams.get(key);
                PVTask task = new PVTask(context.getApplicationContext(), key, params.get(EVENT_ACTIVITY_KEY));
                task.cache();
            }
        }

        if (UmsContents.mEventTimeAndParams != null && UmsContents.mEventTimeAndParams.size() > 0) {
            LogUtil.printLog(TAG, "mEventTimeAndParams is not null");
            Collection<HashMap<String, String>> params = UmsContents.mEventTimeAndParams.values();
            for (HashMap<String, String> param : params) {
                // The composite key is rebuilt from the eventId and activity stored in the cached
                // map, matching the key getEventKey produced at begin.
                DurationTask task = new DurationTask(context.getApplicationContext(), param.get(EVENT_EVENT_ID_KEY), param.get(EVENT_ACTIVITY_KEY)
                        , getEventKey(param.get(EVENT_ACTIVITY_KEY), param.get(EVENT_EVENT_ID_KEY)));
                task.cache();
            }
        }

        if (mLastH5PVParams != null) {
            mLastH5PVParams.clear();
        }

        // Removes the network listener that initSDK registered on mContext.
        NetworkMonitor.unRegister(mContext);
    }

    public static String getAHUUID(Context context){
        return CommonUtil.getUUID(context);
    }

    /**
     * 获取服务器数据接口
     */
    public static void getServerData(final Context context, final String servertype, final String requesttype, final HashMap<String, String> params, final NetworkTask.ResponceLintener lintener) {
        LogUtil.printLog(TAG, "getServerData");
        CommonUtil.getServerData(context, servertype, requesttype, params, lintener);
    }

    public static void registLocationListener(LocationListener listener) {
        // Only one listener is held; a new registration replaces the previous one.
        UmsContents.locationListener = listener;
    }

    public static void setPermissionState(boolean isGranted) {
        // Only when permission is granted and a non-empty IMEI is available is a click event
        // posted, with the IMEI as its extra parameter. It uses the context stored by initSDK.
        if (isGranted) {
            String imei = PhoneUtil.getIMEI(mContext);
            if (!TextUtils.isEmpty(imei)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("imei", imei);
                postEvent(mContext, "device_id_relationship_special", "device_id_relationship", null, map);
            }
        }
    }

    public static String getVisitInfo(){

        String visitInfo="";
        try {
            // Joins the device id, session id, SDK version, app type and session number with "||".
            // If any call throws, the method returns the initial empty string.
            visitInfo = CommonUtil.getDeviceID(mContext) + "||" + CommonUtil.getSessionID(mContext) + "||"
                    + CommonUtil.getSdkVersion(mContext) + "||" + CommonUtil.APP_TYPE
                    + "||" + UmsConstants.getSessionIdNumber();
        }catch (Exception e){
            e.printStackTrace();
        }

        return visitInfo;
    }
}
