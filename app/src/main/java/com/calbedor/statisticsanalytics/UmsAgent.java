/*
 * A static front end for usage statistics whose real work runs as tasks queued on TaskManager.
 * initSDK comes first: it stores mContext, creates the page-view id, queues a BaseInfoTask, starts
 * cache-upload and base-info-refresh timers, and registers a network listener that uploads.
 * onResume and onPause bracket each screen: they record a start time per class name and queue a
 * TracPageTask when it ends. onKillProcess clears that state and caches whatever is still open.
 * The UmsContents maps and static fields here are shared by all of these calls.
 */
package com.calbedor.statisticsanalytics;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.statisticsanalytics.common.CommonUtil;
import com.calbedor.statisticsanalytics.common.LogUtil;
import com.calbedor.statisticsanalytics.common.NetworkMonitor;
import com.calbedor.statisticsanalytics.common.SharedPrefUtil;
import com.calbedor.statisticsanalytics.common.TimeUtil;
import com.calbedor.ums.common.TimerUtils;
import com.calbedor.statisticsanalytics.common.UmsConstants;
import com.calbedor.statisticsanalytics.common.UmsContents;
import com.calbedor.statisticsanalytics.tasks.BaseInfoTask;
import com.calbedor.statisticsanalytics.tasks.ClientDataTask;
import com.calbedor.statisticsanalytics.tasks.DurationTask;
import com.calbedor.statisticsanalytics.tasks.LocalTracPageUploadTask;
import com.calbedor.statisticsanalytics.tasks.PVTask;
import com.calbedor.statisticsanalytics.tasks.RefreshBaseInfoTask;
import com.calbedor.statisticsanalytics.tasks.TaskRunnable;
import com.calbedor.statisticsanalytics.tasks.TracPageTask;
import com.calbedor.statisticsanalytics.tasks.UploadLogTask;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UmsAgent {

    public static final String EVENT_LOG_TYPE = "logtype";
	
	private static final String TAG = "UMS_Agent";

    public static final int EVENT_BEGIN = 4;
    public static final int EVENT_END = 5;

    /**
     * 300000 ms is five minutes, the base-info refresh period; 30000 ms is thirty seconds, the
     * cache upload period.
     */
    private static final long REFRESH_BASE_INFO_INTERVAL = 300000;
    private static final long UPLOAD_CACHE_INTERVAL = 30000;

    // 上一次PV的参数
    public static HashMap<String, String> mLastH5PVParams;

    public static final String EVENT_START_TIME_KEY = "startTime#0";
	/**
	 * onKillProcess reads EVENT_ACTIVITY_KEY and EVENT_EVENT_ID_KEY from the parameter maps in
	 * UmsContents.mPVTimeAndParams and mEventTimeAndParams when it caches unfinished page views
	 * and events.
	 */
	public static final String EVENT_ACTIVITY_KEY = "activity";
	public static final String EVENT_EVENT_ID_KEY = "eventId";
	public static final String EVENT_INFO_ID_KEY = "infoId";
    public static final String EVENT_CONTENT_ID_KEY = "contentId";
	
	/**
	 * Set by initSDK and read later by the timers, the network listener and onKillProcess, none of
	 * which is given a context of its own; it stays null until initSDK runs.
	 */
	public static Context mContext;

    /**
     * The current page-view id. initSDK fills it, refreshPVId replaces it, and getCurPVId
     * regenerates it if it is still empty.
     */
    private static String mPVId = "";

    public static TimerUtils uploadCacheTimer;
	
	static {
        // 打开页面的上一个页面Info id;
        UmsContents.mRefPVInfo.put(UmsContents.REF_PV_EVENT_ID_KEY, "");
        // At class load, seeds all nine reference-id keys with empty strings, the same reset that
        // postClientData performs at the start of each new session.
        UmsContents.mRefPVInfo.put(UmsContents.REF_PV_CONTENT_ID_KEY, "");
        UmsContents.mRefPVInfo.put(UmsContents.REF_PV_MESS_ID_KEY, "");
        // 当前页面的pv话联id
        UmsContents.mRefPVInfo.put(UmsContents.CUR_PV_EVENT_ID_KEY, "");
        UmsContents.mRefPVInfo.put(UmsContents.CUR_PV_CONTENT_ID_KEY, "");
        UmsContents.mRefPVInfo.put(UmsContents.CUR_PV_MESS_ID_KEY, "");
        // 保存点击事件的上一次的id
        UmsContents.mRefClickInfo.put(UmsContents.REF_CLICK_EVENT_ID_KEY, "");
        UmsContents.mRefClickInfo.put(UmsContents.REF_CLICK_CONTENT_ID_KEY, "");
        UmsContents.mRefClickInfo.put(UmsContents.REF_CLICK_MESS_ID_KEY, "");
	}

    private UmsAgent() {
    }
    /**
     * Ignores a null context; otherwise it queues a LocalTracPageUploadTask, so the upload runs
     * later on the TaskManager executor rather than inside this call.
     */
    public static void uploadLocalTrackPageInfo(Context context){
        if(context == null){
            return;
        }
        LocalTracPageUploadTask task = new LocalTracPageUploadTask(context);
        TaskManager.getInstance().addTask(task);
    }
    /**
     * Unlike uploadLocalTrackPageInfo, this clears through SharedPrefUtil directly on the calling
     * thread.
     */
    public static void clearLocalTrackPageInfo(Context context){
        if(context == null){
            return;
        }
        SharedPrefUtil.clearTracPageInfos(context);
    }

	/**
	 * 初始化SDK 主要作用预加载部分通用参数
	 */
	public static void initSDK(Context context) {
		mContext = context;
		LogUtil.printLog(TAG, "initSDK");
		// 初始化基础信息
        mPVId = CommonUtil.generateInfoId();
		BaseInfoTask task = new BaseInfoTask(context);
		TaskManager.getInstance().addTask(task);
		// The timers and the network listener start last, after mContext is set, because their
		// callbacks read it.
		initTimer();
        initNetorkMonitor();
	}
    private static void initNetorkMonitor(){
        // Each network change triggers an upload through mContext, the context given to initSDK.
        NetworkMonitor.register(mContext, new NetworkMonitor.NetworkChangedListener() {
            @Override
            public void onNetworkChanged() {
                LogUtil.printLog("onNetworkChanged", "onNetworkChanged");
                uploadLog(mContext);
            }
        });
    }
    private static void initTimer(){
        uploadCacheTimer = new TimerUtils();
        uploadCacheTimer.startInterval(UPLOAD_CACHE_INTERVAL, new TimerUtils.TimerCallBack() {
            @Override
            public void callback() {
                LogUtil.printLog(TAG, "upload cache beat");
                // initSDK can store a null context; in that case this tick skips the upload.
                if(mContext != null){
                    uploadLog(mContext);
                }
            }
        });

        TimerUtils timer = new TimerUtils();
        timer.startInterval(REFRESH_BASE_INFO_INTERVAL, new TimerUtils.TimerCallBack() {
            @Override
            public void callback() {
                LogUtil.printLog(TAG, "refresh base info beat");
                // Each tick queues a fresh RefreshBaseInfoTask built from the stored mContext.
                RefreshBaseInfoTask task = new RefreshBaseInfoTask(mContext);
                TaskManager.getInstance().addTask(task);
            }
        });
    }

	/**
	 * 设置sdk的模式是否为debug模式
	 * 
	 * @param isOpen
	 *            当前sdk是否处于调试模式，true表示处于调试模式；false表示非调试模式
	 */
	public static void setDebug(boolean isOpen) {
		UmsConstants.setDebugMode(isOpen);
	}

	/**
	 * 设置上传数据所使用的协议是否为http，只有传入true时生效
	 * 
	 * @param isUseHttp
	 *            上传过程使用的协议是否为http
	 */
	public static void setUseHttp(boolean isUseHttp) {
        // Only true has an effect. false returns without touching UmsConstants.isAppUseHttp, so
        // this method cannot switch an earlier true back off.
        if(isUseHttp){
            UmsConstants.isAppUseHttp = true;
            return;
        }
	}

	public static String getSessionId(Context context) {
        return CommonUtil.getSessionID(context);
	}

	/**
	 * Returns "0" without storing anything when context is null or userId is null or empty.
	 * Otherwise it stores the user vars first, then returns the result of binding the id.
	 */
	public static String bindUserIdentifier(Context context, String userId, HashMap<String, String> userVars) {
        if(context == null){
            return "0";
        }
        if(userId == null || "".equals(userId)){
            return "0";
        }
        // bindUserVars
        JSONObject json = new JSONObject();
        // Each entry becomes a JSON property; a pair that JSONObject rejects is logged and
        // skipped, so the rest are still stored. For example, {level=2} is stored as
        // {"level":"2"}, and a null or empty map stores "{}".
        if(userVars !=null && userVars.size() > 0){
            for (Map.Entry<String, String> entry : userVars.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                try{
                    json.put(key, value);
                }catch(JSONException e){
                    LogUtil.printError("UmsAgent_bindUserIdentifier", "params json error");
                }
            }
        }
        CommonUtil.bindUserVars(context, json.toString());
        return CommonUtil.bindUserIdentifier(context, userId);
	}

	public static String bindChannel(Context context, String channel) {
		// Same guards as bindUserIdentifier: a null context, or a null or empty channel, returns
		// "0" before CommonUtil is called.
		if(context == null){
			return "0";
		}
		if(channel  == null || "".equals(channel)){
			return "0";
		}
		return CommonUtil.bindChannelId(context, channel);
	}

	public static String bindOutRef(Context context, String clientInPutInfo) {
		return CommonUtil.bindOutRefUrl(context, clientInPutInfo);
	}

	public static String getCurPVId(Context context) {
       // Generates an id only when none is set yet, so repeated calls return the same id until
       // refreshPVId replaces it.
       if(TextUtils.isEmpty(mPVId)){
            mPVId = CommonUtil.generateInfoId();
        }
        return mPVId;
	}

    public static void refreshPVId() {
        mPVId = CommonUtil.generateInfoId();
    }

	/**
	 * 上传日志
	 * 
	 * @param context
	 *            引用该类的context
	 */
	public static void uploadLog(Context context) {
		// Passes the application context so the queued task does not keep the caller's own
		// context; a null context throws NullPointerException here.
		UploadLogTask task = new UploadLogTask(context.getApplicationContext());
		TaskManager.getInstance().addTask(task);
	}

	// *********************************************对事件的统计
	// start********************************************************/
	public static void postEventShow(Context context, final String eventId, final String activity,
			final HashMap<String, String> params, final HashMap<String, String> bigVars, final String bNew, final String bFirst) {

	}

	/**
	 * 记录单个点击事件
	 * @param context
	 */
	public static void postEvent(final Context context, final String eventId, final String activity,
			final HashMap<String, String> params, final HashMap<String, String> bigVars){

	}

    /**
     *
     * @param context
     * @param eventId 事件id
     * @param activity 事件发生父页名称
     * @param params 事件主体参数
     * @param bigVars 事件附加字段
     */
	public static void postEventBegin(final Context context, final String eventId, final String activity,
			final HashMap<String, String> params, final HashMap<String, String> bigVars){

	}


    /**
     * 多段事件结束接口
     * @param context
     * @param eventId 事件id
     * @param activity 事件发生父页名称
     */
	public static void postEventEnd(final Context context, final String eventId, final String activity) {

	}

    public static void postEventH5(final Context context, final String paramsV){

    }

    public static void realTimeStatistics(final Context context, final String clientInputInfo, final HashMap<String, String> bigVars){

    }

	/**
	 * Builds the event cache key: activity "Home" with eventId "share" gives "UMS_Home_share".
	 * onKillProcess uses it for each unfinished event.
	 */
	private static String getEventKey(final String activity, final String eventId) {
        return "UMS_" + activity + "_" + eventId;
	}

    @Override
    public int hashCode(){
        return super.hashCode();
    }

	// *********************************************对事件的统计
	// end********************************************************/

	// *********************************************对PV的统计
	// start********************************************************/
    /**
     * 页面参数
     * @param context
     * @param pageTag tag
     * @param activity 页面名称
     * @param bigVars 页面参数
     * @param extraInfo 扩展参数
     */
    public static void postPVBegin(final Context context, final String pageTag, final String activity,
    		final HashMap<String, String> bigVars, final HashMap<String, String> extraInfo){

    }
    
    private static void postPVBeginCommon(final Context context, final String pageTag, final String activity,
    		final HashMap<String, String> bigVars, final HashMap<String, String> extraInfo,final String rqt){

    }

    /**
     *
     * @param context
     * @param pageTag tag
     * @param activity 页面名称
     */
    public static void postPVEnd(final Context context, final String pageTag, final String activity) {

	}
    /**
     *
     * @param context
     */
    public static void onResume(final Context context) {
        // A null context is ignored. Otherwise the screen is keyed by its class's simple name, so
        // two instances of one class share a single entry.
        if (context == null){
            return;
        }
        LogUtil.printLog("UMS_UmsAgent_onResume", "onResume is begin! "+ context.getClass().getSimpleName());
        String activity = context.getClass().getSimpleName();
        // Session handling runs before the page start is recorded, so a new session's reset of the
        // reference ids comes first.
        postClientData(context.getApplicationContext());
        startTracPage(context.getApplicationContext(),activity);
    }
    public static void postClientData(Context context){
        // Acts only at the start of a new session. It marks the landing page, clears the landing
        // info and every reference id, then queues a ClientDataTask; within a running session it
        // does nothing.
        if(CommonUtil.isNewSession(context)){
            UmsConstants.sIsLandPage = 1;
            UmsConstants.sLandPageInfo = "";
            // 打开页面的上一个页面Info id;
            UmsContents.mRefPVInfo.put(UmsContents.REF_PV_EVENT_ID_KEY, "");
            UmsContents.mRefPVInfo.put(UmsContents.REF_PV_CONTENT_ID_KEY, "");
            UmsContents.mRefPVInfo.put(UmsContents.REF_PV_MESS_ID_KEY, "");
            // 当前页面的pv话联id
            UmsContents.mRefPVInfo.put(UmsContents.CUR_PV_EVENT_ID_KEY, "");
            UmsContents.mRefPVInfo.put(UmsContents.CUR_PV_CONTENT_ID_KEY, "");
            UmsContents.mRefPVInfo.put(UmsContents.CUR_PV_MESS_ID_KEY, "");
            // 保存点击事件的上一次的id
            UmsContents.mRefClickInfo.put(UmsContents.REF_CLICK_EVENT_ID_KEY, "");
            UmsContents.mRefClickInfo.put(UmsContents.REF_CLICK_CONTENT_ID_KEY, "");
            UmsContents.mRefClickInfo.put(UmsContents.REF_CLICK_MESS_ID_KEY, "");
            ClientDataTask clientDataTask = new ClientDataTask(context);
            TaskManager.getInstance().addTask(clientDataTask);
            LogUtil.printLog(TAG, "postClientData");
        }
    }

    /**
     *
     * @param context
     */
    public static void onPause(final Context context) {
        if (context == null){
            return;
        }
        // The key is derived the same way as in onResume, so a pause matches the start time
        // recorded for the same class.
        String activity = context.getClass().getSimpleName();
        LogUtil.printLog(TAG, "onPause is begin!"+activity);
        CommonUtil.saveSessionTime(context.getApplicationContext(), System.currentTimeMillis());
        endTracPage(context.getApplicationContext(),activity);
	}
    private static void startTracPage(Context context, String activity){
        LogUtil.printLog(TAG, "startTracPage"+activity);
        // The start time is kept both in UmsContents.mPageTimes and through
        // SharedPrefUtil.putTrackPageInfo. A second resume of the same class before a pause
        // overwrites the in-memory entry.
        String startTimes = TimeUtil.getPostFormatTime();
        UmsContents.mPageTimes.put(activity, startTimes);
        SharedPrefUtil.putTrackPageInfo(context, activity, startTimes);
    }
    private static void endTracPage(Context context, String activity){
        LogUtil.printLog(TAG, "endTracPage"+activity);
        // Only a page with a recorded start is reported; a pause without a matching resume, or a
        // repeated pause, queues nothing. The start time is read before both copies are removed so
        // that the task still receives it.
        if (UmsContents.mPageTimes.containsKey(activity)) {
            String startTimes = UmsContents.mPageTimes.get(activity);
            TracPageTask tracPageTask = new TracPageTask(context, activity, startTimes);
            TaskManager.getInstance().addTask(tracPageTask);
            UmsContents.mPageTimes.remove(activity);
            SharedPrefUtil.removeTrackPageInfo(context,activity);
        }
    }
	/**
	 * 进程被杀死时调用，缓存未结束的PV和事件
	 *
	 * @param context
	 */
	public static void onKillProcess(Context context) {
		LogUtil.printLog(TAG, "onKillProcess");
        // Marks tasks as not running normally; the next addTask sets the flag back to true.
        TaskRunnable.sNormal = false;
        if(UmsContents.mPageTimes != null){
            // Open page timings held in memory are discarded here rather than reported.
            UmsContents.mPageTimes.clear();
        }
        if(UmsContents.mPVTimeAndParams != null && UmsContents.mPVTimeAndParams.size() > 0){
            LogUtil.printLog(TAG, "mPVTimeAndParams is not null");
            Set<String> keySet = UmsContents.mPVTimeAndParams.keySet();
            for (String key : keySet) {
                HashMap<String, String> params = UmsContents.mPVTimeAndParams.get(key);
                // cache() is called directly on each PVTask instead of queuing it, so unfinished
                // page views are cached on this thread; context must be non-null here.
                new PVTask(context.getApplicationContext(), key, params.get(EVENT_ACTIVITY_KEY)).cache();
            }
        }
        if(UmsContents.mEventTimeAndParams != null && UmsContents.mEventTimeAndParams.size() > 0){
            LogUtil.printLog(TAG, "mEventTimeAndParams is not null");
            Collection<HashMap<String, String>> values = UmsContents.mEventTimeAndParams.values();
            for (HashMap<String, String> params : values) {
                // Each unfinished event is cached under the key that getEventKey builds from its
                // activity and event id, for example "UMS_Home_share".
                new DurationTask(context.getApplicationContext(), params.get(EVENT_EVENT_ID_KEY), params.get(EVENT_ACTIVITY_KEY),
                        getEventKey(params.get(EVENT_ACTIVITY_KEY), params.get(EVENT_EVENT_ID_KEY))).cache();
            }
        }
        if(mLastH5PVParams != null){
            mLastH5PVParams.clear();
        }
        // Unregisters the network listener that initSDK registered, using the same stored
        // mContext.
        NetworkMonitor.unRegister(mContext);
	}


}
