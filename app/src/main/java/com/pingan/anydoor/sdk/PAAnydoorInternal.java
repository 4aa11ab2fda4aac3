/*
 * Process-wide singleton that holds the SDK's runtime state and the host's registered hooks, and
 * posts PluginBusEvent messages on the shared EventBus. setParams stores the AnydoorRuntime and
 * AnydoorInfo in static fields. getContext is derived from that runtime, and getSdkModle and
 * setSdkModle use that context to read and write the persisted SDK mode through SharedPrefUtil2,
 * so setParams should come before the mode is touched. Most other members are plain get/set slots
 * for listeners, the current activity, app identity and timing values.
 */
package com.pingan.anydoor.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.route.IRoute;
import com.pingan.anydoor.sdk.common.preference.SharedPrefUtil2;
import com.pingan.anydoor.sdk.common.talkingdata.TDStatistics;
import com.pingan.anydoor.sdk.common.talkingdata.TalkingDataReporter;
import com.pingan.anydoor.sdk.common.utils.ActivityStack2;
import com.pingan.anydoor.sdk.common.utils.PermissionUtils;
import com.pingan.anydoor.sdk.module.channel.ChannelCacheManager;
import com.pingan.anydoor.sdk.module.plugin.PluginCacheInfo;

import java.util.HashMap;

public class PAAnydoorInternal {
    public static final String NOTREMOVE = "NO";
    /**
     * Only this constant and SDK_BK_BANK survive getSdkModle; any other stored value is replaced
     * by this one.
     */
    public static final String SDK_OLD_MODLE = "9999";       //只用标题 旧模式
    public static final String SDK_BK_BANK = "0003";        // 只用唐豆列表新模式      0003
    /**
     * Static although the class is a singleton, so every access path sees the value from the last
     * setParams call.
     */
    private static AnydoorRuntime anydoorRuntime;
    private static final String TAG = "PAAnydoorInternal";
    private static PAAnydoorInternal instance;
    private String currentPluginId = "";
    private static AnydoorInfo anydoorInfo;
    private Context mContext;
    public ClickPluginListener mClickPluginListener;
    /**
     * Also read by isNeedSendMsgToH5 to decide whether ViewPage messages are posted for H5.
     */
    private boolean leftViewIsWeb = false;
    /**
     * Plain stored value; unlike mToCenterPageTimeNew, its setter overwrites it every time.
     */
    private long mToCenterPageTime = 0;
    private long mToCenterPageTimeNew = 0;
    /**
     * Cache of the persisted mode; empty means it has not yet been loaded from preferences.
     */
    private String mSdkModle   = "";

    public void setCurrentPluginId(String pluginId) {
        this.currentPluginId = pluginId;
    }

    /**
     * Never returns null: a null set through setCurrentPluginId reads back as an empty string.
     */
    public String getCurrentPluginId() {
        if (currentPluginId == null) {
            return "";
        }
        return this.currentPluginId;
    }

    public void setParams(AnydoorRuntime anydoorRuntime, AnydoorInfo anydoorInfo) {
        PAAnydoorInternal.anydoorRuntime = anydoorRuntime;
        PAAnydoorInternal.anydoorInfo = anydoorInfo;
    }

    public boolean isLeftViewIsWeb() {
        return leftViewIsWeb;
    }

    public void setLeftViewIsWeb(boolean leftViewIsWebs) {
        this.leftViewIsWeb = leftViewIsWebs;
    }

    public long getmToCenterPageTime() {
        return mToCenterPageTime;
    }

    public void setmToCenterPageTime(long pageTime) {
        this.mToCenterPageTime = pageTime;
    }

    public long getToCenterPageTimeNew() {
        return mToCenterPageTimeNew;
    }

    // 传0时重置，非0时只在尚未记录时记录
    public void setToCenterPageTimeNew(long nowTime) {
        // For example, setting 1000 and then 2000 keeps 1000; only a call with 0 clears the value,
        // so that the next non-zero time is recorded.
        if(nowTime != 0 && this.mToCenterPageTimeNew != 0){
        	return;
        }
        this.mToCenterPageTimeNew = nowTime;
    }

    /**
     * Decides whether the right-hand web page is kept, or removed through event 63, based on the
     * time recorded by setToCenterPageTimeNew.
     */
    public void removeRightWebView(){
        // Nothing has been recorded, so there is no page age to check.
        if(getToCenterPageTimeNew()==0){
            return;
        }
        // 300000 ms is five minutes, so a page recorded at time T is kept until T+299999, and
        // event 63 is posted from T+300000 on. The recorded time is not reset here, so later calls
        // post the event again.
        if (System.currentTimeMillis()-getToCenterPageTimeNew()<300000){//右侧页面存活小于5分钟 则保持右侧界面继续存在
            Logger.d(TAG,"right web view is keep alive");
        }else{
        	Logger.d(TAG,"removeRightWebView");
            PluginBusEvent event = new PluginBusEvent(63,null);
            EventBus.getDefault().post(event);
        }
    }

    public boolean isOldView() {
        if (SDK_OLD_MODLE.equals(getSdkModle())) {
            return true;
        }
        return false;
    }
    
    public String getSdkModle(){
    	Logger.d("CreateAnydoorView -"+TAG,"---not null---getSdkModle =  "+mSdkModle);
    	// The persisted value is loaded only while the cached field is empty, with SDK_BK_BANK as
    	// the default for a missing key.
    	if(TextUtils.isEmpty(mSdkModle)){
    		mSdkModle = SharedPrefUtil2.getString(getContext(),"sdk_modle",SDK_BK_BANK);
    		Logger.d("CreateAnydoorView -"+TAG,"------getSdkModle =  "+mSdkModle);
    	}
    	// Unknown modes are replaced and written back; for example, a stored "0001" becomes
    	// SDK_OLD_MODLE both in memory and in preferences, so this method returns only one of the
    	// two mode constants.
    	if(!SDK_BK_BANK.equals(mSdkModle) && !SDK_OLD_MODLE.equals(mSdkModle)){
    		mSdkModle = SDK_OLD_MODLE;
    		SharedPrefUtil2.putString(getContext(),"sdk_modle",SDK_OLD_MODLE);
    	}
    	return mSdkModle;
    }

   

     // 1、标题唐豆都集成 2 标题集成  3 唐豆集成
    public String getStyle(){
    	String cmay = "1";
    	// Since getSdkModle yields only the two mode constants, the result is "1" for the old mode
    	// and "3" for SDK_BK_BANK.
    	if(SDK_OLD_MODLE.equals(getSdkModle())){
    		cmay = "1";
    	}else if(SDK_BK_BANK.equals(getSdkModle())){
    		cmay = "3";
    	}
    	return cmay;
    }
    
    
    /**
     * Stores the value without checking it; the next getSdkModle call replaces an unknown mode and
     * overwrites the preference.
     */
    public void setSdkModle(String modle){
    	Logger.d("CreateAnydoorView -"+TAG,"------setSdkModle =  "+modle);
        this.mSdkModle = modle;
        SharedPrefUtil2.putString(getContext(),"sdk_modle",modle);
    }

    /**
     * Synchronized so that concurrent calls here build a single instance; getInstance delegates
     * here when it sees null.
     */
    public static synchronized PAAnydoorInternal createInstance() {
        if (instance == null) {
            instance = new PAAnydoorInternal();
        }
        return instance;
    }

    public static PAAnydoorInternal getInstance() {
        if (instance == null) {
            instance = createInstance();
        }
        return instance;
    }

    public AnydoorRuntime getAnydoorRuntime() {
        return anydoorRuntime;
    }

    private PluginCacheInfo mMarketGuideInfo;

    public PluginCacheInfo getMarketGuideInfo() {
        return mMarketGuideInfo;
    }

    public void setMarketGuideInfo(PluginCacheInfo mMarketGuideInfo) {
        this.mMarketGuideInfo = mMarketGuideInfo;
    }

    public AnydoorInfo getAnydoorInfo() {
        return anydoorInfo;
    }

    /**
     * Null until setParams has supplied a runtime.
     */
    public synchronized Context getContext() {
        Context context = anydoorRuntime != null ? anydoorRuntime.getContext() : null;
        return context;
    }

    private IRoute rymRoute;

    public IRoute getRymRoute() {
        return rymRoute;
    }

    public void setRymRoute(IRoute rymRoute) {
        this.rymRoute = rymRoute;
    }

    private TDStatistics rymTD;

    /**
     * 确保永远不为null
     * @return
     */
    public TDStatistics getRymTD() {
        // Creates a TalkingDataReporter on first use.
        if (rymTD == null) {
            rymTD = new TalkingDataReporter();
        }
        return rymTD;
    }

    public interface AddRecord {
        void trackEvent(String category, String action, HashMap<String, String> value);
    }

    private AddRecord mAddRecord;

    /**
     * Registers the host's event-tracking hook; getAddRecord returns null until this is called.
     */
    public void setAddRecor(AddRecord addRecor) {
        this.mAddRecord = addRecor;
    }

    public AddRecord getAddRecord() {
        return mAddRecord;
    }

    public interface H5OpenHostAppWithClosePluginListener {
        void h5OpenHostAppWithClosePlugin(String params);
    }

    public interface H5OpenHostAppListener {
        void h5OpenHostApp(String params);
    }

    public interface OnCallAppFunctionResultListener {
        void onCallResult(boolean result, String values);
    }

    public interface OnCallAppFunctionListener {
        void onCallAppFunction(String param);
    }

    public interface HostAppOpenH5Listener {
        void hostAppOpenH5(boolean createNewH5WebView, String mUrl);
    }

    public interface ClickPluginListener {
        void clickCallBack();
    }

    private OnCallAppFunctionListener onCallAppFunctionListener;
    private OnCallAppFunctionResultListener mOnCallAppFunctionResultListener;
    private HostAppOpenH5Listener mHostAppOpenH5Listener;
    private H5OpenHostAppListener mH5OpenHostAppListener;
    private H5OpenHostAppWithClosePluginListener mH5OpenHostAppWithClosePluginListener;

    public OnCallAppFunctionListener getOnCallAppFunctionListener() {
        return onCallAppFunctionListener;
    }

    public OnCallAppFunctionResultListener getOnCallAppFunctionResultListener() {
        return mOnCallAppFunctionResultListener;
    }

    public void setOnCallAppFunctionListener(OnCallAppFunctionListener onCallAppFunctionListener) {
        this.onCallAppFunctionListener = onCallAppFunctionListener;
    }

    public void setOnCallAppFunctionResultListener(OnCallAppFunctionResultListener onCallAppFunctionResultListener) {
        this.mOnCallAppFunctionResultListener = onCallAppFunctionResultListener;
    }

    public void setH5OpenHostAppListener(H5OpenHostAppListener h5OpenHostAppListener) {
        this.mH5OpenHostAppListener = h5OpenHostAppListener;
    }

    public H5OpenHostAppListener getH5OpenHostAppListener() {
        return mH5OpenHostAppListener;
    }

    public void setHostAppOpenH5Listener(HostAppOpenH5Listener hostAppOpenH5Listener) {
        this.mHostAppOpenH5Listener = hostAppOpenH5Listener;
    }

    public HostAppOpenH5Listener getHostAppOpenH5Listener() {
        return mHostAppOpenH5Listener;
    }

    public H5OpenHostAppWithClosePluginListener getH5OpenHostAppWithClosePluginListener() {
        return mH5OpenHostAppWithClosePluginListener;
    }

    public void setH5OpenHostAppWithClosePluginListener(H5OpenHostAppWithClosePluginListener h5OpenHostAppWithClosePluginListener) {
        this.mH5OpenHostAppWithClosePluginListener = h5OpenHostAppWithClosePluginListener;
    }

    /**
     * Returns the top activity from ActivityStack2; no check is made that it hosts a web view.
     */
    public Activity getCurrentWebActivity() {
        return ActivityStack2.getTopActivity();
    }

    /**
     * 转发权限请求结果
     *
     * @param requestCode  权限对应请求码
     * @param permissions  权限
     * @param grantResults 请求结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // 此处回调权限
        PermissionUtils.dispatchPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Set by the host; it is separate from getCurrentWebActivity, which reads ActivityStack2
     * instead.
     */
    private Activity activity;

    public void setActivity(Activity activityContext) {
        activity = activityContext;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Stays true until a caller reports otherwise.
     */
    private boolean isAnydoorInFront = true;//宿主是否在前台

    public void setAnydoorInFront(boolean anydoorInFront) {
        this.isAnydoorInFront = anydoorInFront;
    }

    public boolean isAnydoorInFront() {
        return this.isAnydoorInFront;
    }

    private boolean isShowBannerAfterChange = false;

    public boolean isShowBannerAfterChange() {
        return isShowBannerAfterChange;
    }

    /**
     * 是否首页弹窗引导
     */
    public void setShowBannerAfterChange(boolean isShow) {
        isShowBannerAfterChange = isShow;
        Logger.d("Banner --PAAnydoorInternal", "isShow=" + isShow);
        // Event 55 is posted on every call, even when the value has not changed, so listeners
        // should read isShowBannerAfterChange rather than rely on a change.
        EventBus.getDefault().post(new PluginBusEvent(55, null));
    }

    private INewUICallback newUICallback;

    public INewUICallback getNewUICallback() {
        return newUICallback;
    }

    public void setNewUICallback(INewUICallback newUICallback) {
        this.newUICallback = newUICallback;
    }

    /**
     * 包括H5是否左侧页面，和新手指引插件
     *
     * @return
     */
    public boolean isNeedSendMsgToH5() {
        // With neither condition true, sendViewPageToH5 posts nothing.
        boolean result = getInstance().isLeftViewIsWeb() || ChannelCacheManager.getInstance().hasGuidePlugin();
        return result;
    }

    /**
     * String[] 数组第一个是方法名，第二个是传递的数据
     *
     * @param isOpenPlugin
     */
    public void sendViewPageToH5(String isOpenPlugin) {
        // 左侧页为H5或有新手指引挂件时，发送消息到H5
        if (isNeedSendMsgToH5()) {
            String[] stringArray = new String[2];
            stringArray[0] = "ViewPage";
            stringArray[1] = isOpenPlugin;
            PluginBusEvent h5Event = new PluginBusEvent(42, stringArray);

            EventBus.getDefault().post(h5Event);
        }
    }

    private IUIStatusCallback uiStatusCallback;

    public void setUIStatusCallback(IUIStatusCallback callback) {
        uiStatusCallback = callback;
    }

    public void invokeUIStatusCallback(boolean isShow, int deskX) {
        // With no callback registered, the status change is dropped silently.
        if (uiStatusCallback != null) {
            uiStatusCallback.onUIStatus(isShow, deskX);
        }
    }

    private String scheme;

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    private String appName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    private String appIconUrl;

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    
    
}
