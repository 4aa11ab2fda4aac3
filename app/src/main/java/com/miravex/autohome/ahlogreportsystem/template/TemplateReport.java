/*
 * Builds a LogInfo from an error type, subtype, message and optional user-defined string,
 * serializes it with Log2JsonUtil, and passes it to AHLogReportSystem.reportLog. One overload
 * takes the target URL and the other uses URLConstant.getLogReportUrl(). One of the two init
 * overloads must run first. It initialises DeviceInfo and AppInfo, stores the channel, app ID and
 * code user ID on AppInfo, initialises the report system and then sets isInit. Before that,
 * reports are dropped silently.
 */
package com.miravex.autohome.ahlogreportsystem.template;

import android.content.Context;

import com.miravex.autohome.ahlogreportsystem.AHLogReportSystem;
import com.miravex.autohome.ahlogreportsystem.appinfo.AppInfo;
import com.miravex.autohome.ahlogreportsystem.constant.URLConstant;
import com.miravex.autohome.ahlogreportsystem.deviceinfo.DeviceInfo;
import com.miravex.autohome.ahlogreportsystem.utils.Log2JsonUtil;

public class TemplateReport {

	public static class TemplateReportHolder
	{
	    static final TemplateReport tInstance = new TemplateReport();
	}
    
    private TemplateReport(){
    	
    }
    static boolean isInit;
    public static TemplateReport getInstance()
    {
        return TemplateReportHolder.tInstance;
    }
    
    /**
     * The ints are stored as text, so type 3 and subtype 12 become "3" and "12".
     */
    public static void generalTempReportLog(String tUrl, int tErrorType, int tErrorSubType, String tErrorMessage,String tOrder){
    	if(isInit == false){
    		return;
    	}
    	LogInfo tLogInfo = new LogInfo();
    	tLogInfo.setCodeErrorMessage(tErrorMessage);
    	tLogInfo.setCodeErrorSubType(String.valueOf(tErrorSubType));
    	tLogInfo.setCodeErrorType(String.valueOf(tErrorType));
    	// A null or empty tOrder becomes "{}". Any other value is stored unchanged, with no check
    	// that it is valid JSON.
    	if(tOrder!=null && !tOrder.equals("")){
    		tLogInfo.setUserDefined(tOrder);
    	}
    	else{
    		tLogInfo.setUserDefined("{}");
    	}
    	String tFinalLog = Log2JsonUtil.logTransformJsonString(tLogInfo);
    	AHLogReportSystem.reportLog(tUrl, tFinalLog, 160, 192);
    }
    
    /**
     * Same steps as the overload above, but the URL comes from URLConstant.
     */
    public static void generalTempReportLog(int tErrorType, int tErrorSubType, String tErrorMessage,String tOrder){
    	if(isInit == false){
    		return;
    	}
    	LogInfo tLogInfo = new LogInfo();
    	tLogInfo.setCodeErrorMessage(tErrorMessage);
    	tLogInfo.setCodeErrorSubType(String.valueOf(tErrorSubType));
    	tLogInfo.setCodeErrorType(String.valueOf(tErrorType));
    	if(tOrder!=null && !tOrder.equals("")){
    		tLogInfo.setUserDefined(tOrder);
    	}
    	else{
    		tLogInfo.setUserDefined("{}");
    	}
    	String tFinalLog = Log2JsonUtil.logTransformJsonString(tLogInfo);
    	AHLogReportSystem.reportLog(URLConstant.getLogReportUrl(), tFinalLog, 160, 192);
    }
    
	public void init(Context tContext,String tChannel,String tCodeUserID,String tAppID,String tNetManagerHandleKey){
		DeviceInfo.init(tContext);				
		AppInfo.init(tContext);
		AppInfo.getInstance().setAppChannel(tChannel);
		AppInfo.getInstance().setAppID(tAppID);
		AppInfo.getInstance().setCodeUserId(tCodeUserID);
		AHLogReportSystem.getInstance().init(tContext,tNetManagerHandleKey);
		// Set last, so it becomes true only after every earlier init step has returned without
		// throwing.
		isInit = true;
	}
	
	public void init(Context tContext,String tUserId,String tChannel,String tCodeUserID,String tAppID,String tNetManagerHandleKey){
		// This is the only step that differs from the other init: DeviceInfo also receives
		// tUserId.
		DeviceInfo.init(tContext,tUserId);				
		AppInfo.init(tContext);
		AppInfo.getInstance().setAppChannel(tChannel);
		AppInfo.getInstance().setAppID(tAppID);
		AppInfo.getInstance().setCodeUserId(tCodeUserID);
		AHLogReportSystem.getInstance().init(tContext,tNetManagerHandleKey);
		isInit = true;
	}

}
