/*
 * Adds caller-supplied common key/value pairs to JSON log objects and hands them to
 * AHLogReportSystem.reportLog. A lazily created singleton holds the common parameter map. init
 * must run first: it sets up the report system, AppInfo, a database size limit of 5 and
 * DataControlCenter, then sets isInit. Until then generalTempReportLog drops every log without
 * reporting it.
 */
package com.miravex.autohome.ahlogreportsystem.template;

import android.content.Context;
import android.text.TextUtils;

import com.miravex.autohome.ahlogreportsystem.AHLogReportSystem;
import com.miravex.autohome.ahlogreportsystem.appinfo.AppInfo;
import com.miravex.autohome.ahlogreportsystem.constant.SQLConstant;
import com.miravex.autohome.ahlogreportsystem.core.DataControlCenter;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AHLogReport {
	
	private AHLogReport(){
		
	}
	/**
	 * Static and shared by all callers; only init sets it, and nothing here clears it.
	 */
	static boolean isInit;
	private static class CustomReportHolder
    {
        static final AHLogReport tInstance = new AHLogReport();
    }

    public static AHLogReport getInstance()
    {
        return CustomReportHolder.tInstance;
    }
    
    /**
     * tLogInfo is changed in place before it is serialized, so the caller's object keeps the
     * common entries afterwards. Once init has run it must not be null, because toString is called
     * on it.
     */
    public static void generalTempReportLog(String tUrl,JSONObject tLogInfo){
    	if(isInit == false){
    		return;
    	}
    	handleCommon(tLogInfo);
    	AHLogReportSystem.reportLog(tUrl, tLogInfo.toString(), 161, 192);
    }
    
    Map<String, String> mCommonParameter = new HashMap<String, String>();
	public void init(Context tContext,Map<String, String> tCommonParameter,String tNetManagerHandleKey){
		AHLogReportSystem.getInstance().init(tContext,tNetManagerHandleKey);
		AppInfo.init(tContext);
		// Any value set earlier with setLogsystemDBMaxSize is replaced here, so change the limit
		// only after init.
		SQLConstant.DB_SIZE_LIMIT = 5;
		DataControlCenter.getInstance().init();		
		// The map is kept by reference, so later changes the caller makes to it show up in the
		// next report. A null map is allowed and skipped in handleCommon.
		mCommonParameter = tCommonParameter;
		isInit = true;
	}
	
	private static void handleCommon(JSONObject tLogInfo){
		Map<String, String> tCommonParameter = AHLogReport.getInstance().mCommonParameter;
		if(tCommonParameter!=null){
			Set<Entry<String, String>> tEntrys = tCommonParameter.entrySet();			
			for(Entry<String, String> tInfo : tEntrys){
				// Entries whose key or value is null or empty are skipped. JSONObject.put replaces
				// a key the log already has, so common values win over same-named log fields.
				if(!TextUtils.isEmpty(tInfo.getKey()) && !TextUtils.isEmpty(tInfo.getValue())){
					try {
						tLogInfo.put(tInfo.getKey(), tInfo.getValue());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public void addAlarmBatchInterceptor(String tInterceptorKey,int tDaysInternal,AHLogReportSystem.BatchInterceptor tTempInteceptor){
		AHLogReportSystem.getInstance().addAlarmBatchInterceptor(tInterceptorKey, tDaysInternal, tTempInteceptor);
	}
	
	public void setLogsystemDBMaxSize(int tFileSizeLimit){
		// Writes a static that every user of SQLConstant sees, not just this instance.
		SQLConstant.DB_SIZE_LIMIT = tFileSizeLimit;
	}
}
