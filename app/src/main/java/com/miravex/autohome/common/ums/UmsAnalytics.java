package com.miravex.autohome.common.ums;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.ums.UmsAgent;
import com.calbedor.ums.common.CommonUtil;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.util.LogUtil;

import java.util.HashMap;

/**
 * Static wrapper over UmsAgent. Every public call uses the application context from MyApplication,
 * so it needs no Activity, but MyApplication must already be set up.
 */
public class UmsAnalytics {

    /**
     * 检查当前pv监测的pvid是否需要统计.
     */
    private static boolean isHaveCheckPvName(String currPvName) {
        boolean flag = false;
        String pvNm = MyApplication.getInstance().getPvNames();
        boolean isMonitor = MyApplication.getInstance().getIsopenpvmonitor() != 0 ? true : false;
        if (TextUtils.isEmpty(currPvName)) {
            flag = false;
        } else {
            if (isMonitor) {
                // This is a substring test on the whole configured string, not an exact list
                // lookup. Any name that occurs anywhere inside pvNm counts, including one that is
                // only part of a longer configured name. Empty names and a zero monitor switch
                // always give false.
                if (!TextUtils.isEmpty(pvNm) && pvNm.indexOf(currPvName) != -1) {
                    flag = true;
                }
            }
        }
        return flag;
    }// end [method]

    /**
     * 上报监测点的pvid用于跟踪统计.<br>
     * 在pvBegin(String activityName, UmsParams mParams)方法中调用
     */
    private static void postUmengLabelForPv(String currPvName) {
        // pvBegin passes the event id with "_pv" already appended, so the configured names must
        // carry that suffix to match.
        if (isHaveCheckPvName(currPvName)) {
            UMengConstants.addUMengCount("v430_PV_Inspect", currPvName);
        }
    }// end [method]

    /**
     * Posts a click event (activityName + "_click") for the given activity.
     * 
     * @param activityName
     */
    public static void postEvent(String activityName) {
    	String eventId=activityName + "_click";
        postEvent(MyApplication.getContext(), eventId, activityName);
    }// end [method]
    
    /**
     * 上报展示事件 (activityName + "_show")，带参数.
     */
    public static void postEventWithShowParams(String activityName,UmsParams paramsMap) {
    	String eventId = activityName + "_show";
        // paramsMap must not be null. Its map is handed over as is, not copied.
        postEvent(MyApplication.getContext(), eventId, activityName, paramsMap.getHashMap());
    }// end [method]
    
    /**
     * 事件带参数，请作如下调用：
     * <br><br><span class="code">
     * UmsParams umsParams = new UmsParams();
     *umsParams.put("str1", "val1",1);
     *umsParams.put("str2", "val2",2);
     *umsParams.put("str3", "val3",3);
     *UmsAnalytics.postEventWithParams("car_price_query", umsParams);
     *</span>
     *<br><br>
     */
    public static void postEventWithParams(String activityName,UmsParams paramsMap) {
    	// 事件参数后面拼接 #{参数顺序号}
    	String eventId = activityName + "_click";
    	// Logged at error level, so it also shows in builds that filter out debug output.
    	LogUtil.e("UmsAnalytics", "!!!!!!!!!!!!!!!!!上报统计点击事件!!!!!!!!!!!!!!!!!!!!!!!!" + eventId);
        postEvent(MyApplication.getContext(), eventId, activityName, paramsMap.getHashMap());
    }// end [method]
    
    
    /**
     * 上报状态事件 (activityName + "_status")，带参数.
     */
    public static void postEventWithParamsStatus(String activityName,UmsParams paramsMap) {
    	// 事件参数后面拼接 #{参数顺序号}
    	String eventId = activityName + "_status";
    	LogUtil.e("UmsAnalytics", "!!!!!!!!!!!!!!!!!上报统计点击事件!!!!!!!!!!!!!!!!!!!!!!!!" + eventId);
        postEvent(MyApplication.getContext(), eventId, activityName, paramsMap.getHashMap());
    }// end [method]
    
    /**
     * pv for operate dialog
     */
    public static UmsParams generatePvForOperateDialog(int position,String url){
    	UmsParams params = new UmsParams();
		params.put("lat", SpHelper.getLocalLa(), 1);
		params.put("lot", SpHelper.getLocalLo(), 2);
		params.put("cityid", DataCache.getMycityid()+"", 3);
        params.put("position", position+"", 4);
        // Sent as "0" when nobody is logged in.
        params.put("userid", getUserId()+"", 5);
        params.put("url", url, 6);
        return params;
    }
    
    /**
     * pv for article head onClick
     */
    public static UmsParams generatePvForAriticleHeadClick(String objectid,String objecttype){
    	UmsParams params = new UmsParams();
		params.put("objectid", objectid, 1);
		params.put("objecttype", objecttype, 2);
        return params;
    }
    
    /**
     * (精选日报的item点击)
     */
    public static UmsParams generatePVForJingXuanRiBaoItemClick(String objectId, String position, String topicCategory, String userId , String typeId){
    	UmsParams params = new UmsParams();
		params.put("objectid", objectId, 1);
		params.put("position", position, 2);
		params.put("topic_Category", topicCategory, 3);
		params.put("userid", userId, 4);
		params.put("typeid", typeId, 5);
        return params;
    }
    
    /**
     * 事件带参数，请作如下调用：
     * <br><br><span class="code">
     * UmsParams umsParams = new UmsParams();
     *umsParams.put("str1", "val1",1);
     *umsParams.put("str2", "val2",2);
     *umsParams.put("str3", "val3",3);
     *UmsAnalytics.postEventSelectWithParams("car_price_query", umsParams);
     *</span>
     *<br><br>
     */
    public static void postEventSelectWithParams(String activityName,UmsParams paramsMap) {
    	// 事件参数后面拼接 #{参数顺序号}
    	String eventId = activityName + "_selected";
    	LogUtil.e("UmsAnalytics", "!!!!!!!!!!!!!!!!!上报统计点击事件!!!!!!!!!!!!!!!!!!!!!!!!" + eventId);
        postEvent(MyApplication.getContext(), eventId, activityName, paramsMap.getHashMap());
    }// end [method]

    /**
     * 事件带参数，请作如下调用：
     * <br><br><span class="code">
     * UmsParams umsParams = new UmsParams();
     *umsParams.put("str1", "val1",1);
     *umsParams.put("str2", "val2",2);
     *umsParams.put("str3", "val3",3);
     *UmsAnalytics.postEventWithSuccessParams("car_price_query", umsParams);
     *</span>
     *<br><br>
     */
    public static void postEventWithSuccessParams(String activityName,UmsParams paramsMap) {
    	// 事件参数后面拼接 #{参数顺序号}
    	String eventId = activityName + "_success";
        postEvent(MyApplication.getContext(), eventId, activityName, paramsMap.getHashMap());
    }// end [method]
    
    
    /**
     * <span style="color:red">post hashmap(userid) when cilck(tongjidian purpose)</span>
     */
    public static void postEventWithUserIdParams(String activityName) {
    	UmsParams umsParams = new UmsParams();
        umsParams.put("userid", String.valueOf(getUserId()), 1);
    	// 事件参数后面拼接 #{参数顺序号}
    	String eventId = activityName + "_click";
        postEvent(MyApplication.getContext(), eventId, activityName, umsParams.getHashMap());
    }// end [method]
    
    /**
     * @return 已登录返回userId，未登录为0
     */
    public static int getUserId(){
    	// Same lookup as bindUser. A result of 0 always means logged out.
    	int userId = 0 ;
		if (MyApplication.getInstance().getIsLogin()){
			userId = MyApplication.getInstance().getUser_2().getUserid();
		}
		return userId;
	}
    
    /**
     * 设置debug模式
     * @param flag true：开启debug模式；false：关闭debug模式<br>
     * @param debugHost
     */
    public static void setDebug(boolean flag, String debugHost) {
        // The agent takes its server from its own constants, so debugHost is not passed on.
        UmsAgent.setDebug(flag);
    }// end [method]
    
    

    /**
     * set default report policy
     * 
     * @param reportModel
     */
    public static void setDefaultReportPolicy(int reportModel) {
    	setDefaultReportPolicy(MyApplication.getContext(), reportModel);
    }// end [method]
    
    
    /**
     * bind user (0 when not logged in)
     */
    public static void bindUser(){
    	  // Logged-out users are bound as "0", the same value unBindUser sends.
    	  int userId = 0 ;
			if (MyApplication.getInstance().getIsLogin()){
				userId = MyApplication.getInstance().getUser_2().getUserid();
			}
    	UmsAgent.bindUserIdentifier(MyApplication.getContext(), String.valueOf(userId), null);
    }
    
    
    /**
     * unbind user (binds userId 0)
     */
    public static void unBindUser(){
    	int userId = 0 ;
    	// Unbinding binds the identifier "0" rather than clearing it.
    	UmsAgent.bindUserIdentifier(MyApplication.getContext(), String.valueOf(userId), null);
    }
    

    /**
     * upload log
     */
    public static void uploadLog() {
        uploadLog(MyApplication.getContext());
    }// end [method]

    /**
     * upload client_data
     */
    public static void postClientData() {
        postClientData(MyApplication.getContext());
    }


    private static void postEvent(Context context, String eventId, String activityName) {
    	UmsAgent.postEvent(context, eventId, activityName, null, null);
        
    }// end [method]


    private static void postEvent(Context context, String eventId, String activityName, HashMap<String, String> map) {
    	
    	UmsAgent.postEvent(context, eventId, activityName, map, null);
    	LogUtil.d("UmsAnalytics", "postEvent activityName : " + activityName);
    }// end [method]


    private static void setDefaultReportPolicy(Context context, int reportModel) {
        // The agent reports each event as its own task and has no report policy to set.
    }// end [method]


    private static void uploadLog(Context context) {
        UmsAgent.uploadLog(context);
    }// end [method]


    private static void postClientData(Context context) {
        // The agent sends the client data itself only from onResume; the app's analytics sends it
        // on request.
        com.calbedor.mainlib.business.analysis.UmsAnalytics.postClientData();
    }// end [method]
    
    /**
     * 在Activity的onPause()中调用
     */
    public static void onPause() {
		UmsAgent.onPause(MyApplication.getContext());
	}
    
    /**
     * 在Activity的onResume()中调用
     */
    public static void onResume() {
		UmsAgent.onResume(MyApplication.getContext());
	}

    
    /**
     * 初始化UMS方法
     */
    public static void startAnalytics() {

		// Debug mode and host are set first, and channel and user are bound before client data and
		// the offline log are sent, so those sends run under this configuration.
		if (AHClientConfig.getInstance().isDebug()) {
			UmsAnalytics.setDebug(true, "http://10.168.100.181/razor/web/");// 开启debug模式
		} else {
			UmsAnalytics.setDebug(false, "http://stats.example/");// 关闭debug模式
		}
		
		UmsAnalytics.initChannel();
		UmsAnalytics.bindUser();
		UmsAnalytics.setDefaultReportPolicy(1);

		UmsAnalytics.postClientData();// 发送client_data
		UmsAnalytics.uploadLog();// 上报本地离线数据
	}// end [method]
    
    
    /**
     * 手动记录不同activity的pv
     * @param activityName
     * @param mParams 参数结构体
     * 示例:<br><br>
     * <span class="code">
     * <br>UmsParams params = new UmsParams();
     * <br>params.put("name", "test", 1);
     * <br>params.put("age", "12", 2);</span>
     * * 每次调用传递不同的参数时，请先new一个 UmsParams，然后put数据，再传递.
     */
    public static void pvBegin(String activityName, UmsParams mParams) {
    	LogUtil.d("UmsAnalytics", "pvBegin activityName : " + activityName);  
    	String eventId = activityName + "_pv";
    	// The label check gets the suffixed id, e.g. "discovery_page" becomes "discovery_page_pv".
    	postUmengLabelForPv(eventId);
    	// Both branches make the same call. Keep this name list identical to the one in pvEnd,
    	// where it decides between the two postEventEnd forms. activityName must not be null.
    	if(activityName.equals("aritlce_newest_article_list") || 
    			activityName.equals("car_brand_list")
    			|| activityName.equals("club_choiceness_daily_list") 
    			|| activityName.equals("club_home_page_in_series_area_topic")
    			|| activityName.equals("discovery_page")
    			|| activityName.equals("owner_homepage")
    			|| activityName.equals("car_series_channel_overview_page")
    			|| activityName.equals("car_spec_channel_dealer_list")
    			|| activityName.equals("car_enquiry_page")
    			|| activityName.equals("car_used_car_detail")
    			|| activityName.equals("club_topic_list_lastest_reply")
    			|| activityName.equals("club_topic_list_newest_publish")
    			|| activityName.equals("club_topic_list_quinteness_topic_list")
    			|| activityName.equals("club_topic_list_feedback")
    			|| activityName.equals("club_topic_page")
    			|| activityName.equals("discovery_myorder_page"))
    	{
    		// mParams must not be null. A new UmsParams is needed for each call whose parameters
    		// differ.
    		UmsAgent.postEventBegin(MyApplication.getContext(), eventId, activityName, mParams.getHashMap(), null);	// 带参数的pv需要用postEventBegin(Context, String, String, HashMap<String, String>)
    	}else{
    		UmsAgent.postEventBegin(MyApplication.getContext(), eventId, activityName, mParams.getHashMap(), null);	// 带参数的pv需要用postEventBegin(Context, String, String, HashMap<String, String>)
    	}
    }

    /**
     * 手动记录不同activity的pv
     * @param activityName
     *  需要统计的Activity名称;
     *  Activity名称用一句话描述（哪个页面上）有什么功能，功能描述统一用英文字母加下划线表示,   数据统计描述用 _ + “pv” (pv统计描述)
     *  示例：
     *  车型报价的差号_pv
     */
    public static void pvEnd(String activityName) {
    	LogUtil.d("UmsAnalytics", "pvEnd activityName : " + activityName);  
    	String eventId = activityName + "_pv";
    	// Pages on this list end with the extra true argument, and all others use the
    	// three-argument form. The list must match pvBegin's.
    	if(activityName.equals("aritlce_newest_article_list") ||
    			activityName.equals("car_brand_list") 
    			|| activityName.equals("club_choiceness_daily_list") 
    			|| activityName.equals("club_home_page_in_series_area_topic")
    			|| activityName.equals("discovery_page")
    			|| activityName.equals("owner_homepage")
    			|| activityName.equals("car_series_channel_overview_page")
    			|| activityName.equals("car_spec_channel_dealer_list")
    			|| activityName.equals("car_enquiry_page")
    			|| activityName.equals("car_used_car_detail")
    			|| activityName.equals("club_topic_list_lastest_reply")
    			|| activityName.equals("club_topic_list_newest_publish")
    			|| activityName.equals("club_topic_list_quinteness_topic_list")
    			|| activityName.equals("club_topic_list_feedback")
    			|| activityName.equals("club_topic_page")
    			|| activityName.equals("discovery_myorder_page"))
    	{
    		// The agent has no flag for these pages; their durations end as the others do.
    		UmsAgent.postEventEnd(MyApplication.getContext(), eventId, activityName);
    	}else{
    		UmsAgent.postEventEnd(MyApplication.getContext(), eventId, activityName);
    	}
    }
    
    /**
     * 获得deviceID
     * @return
     */
    public static String getDeviceID() {
        return CommonUtil.getDeviceID(MyApplication.getContext());
    }
    
    /**
     * 传入渠道
     * @param context
     * @param channelId
     */
    public static void bindChannelID(Context context, String channelId) {
    	LogUtil.d("UmsAnalytics", "bindchannel : UMS Channel = " + channelId);
    	UmsAgent.bindChannel(context, channelId);
    }
    
    public static void initChannel() {
		// 记录渠道号
		String realChannel = MyApplication.getInstance().getUMSChannelValue();
		// An empty channel is stored and bound as "android_error".
		if (TextUtils.isEmpty(realChannel)) {
			realChannel = "android_error";
		}
		String localChannel = SpHelper.getChannel();

		// 本地无渠道时直接保存；本地渠道不同时，m.autohome 不覆盖已保存的渠道
		if (TextUtils.isEmpty(localChannel) || !realChannel.equals(localChannel) && !"m.autohome".equals(realChannel)) {
			SpHelper.setChannel(realChannel);
		}

		// 绑定本地保存的渠道号
		UmsAnalytics.bindChannelID(MyApplication.getContext(), SpHelper.getChannel());
	}
    
    /**
     * 上报地理位置，供用户数据分析使用。<br>
     * Report geographical position, user data analysis.
     */ 
    public static void setClientLocation(boolean isReport_client_location) {
         // The agent takes the location from the listener given to registLocationListener and
         // has no switch for it.
    }
}
