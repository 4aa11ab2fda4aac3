/*
 * Uses a ContentProvider as a cross-process channel for analytics events. The static sent* helpers
 * pack a type code, activity name, event id and serializable maps into a Bundle. They then call
 * ContentResolver.call on a fixed content URI. call() reads the Bundle back and dispatches by type
 * to UmsAnalytics, but only in the process whose type is 1. The CRUD and query methods hold no
 * data and return null, 0 or false.
 */
package com.calbedor.mainlib.business.analysis;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.HashMap;

/**
 * ContentProvider
 * 说明: 跨进程传递UMS事件、统计属性参数
 */
public class UmsProvider extends ContentProvider {

	/**
	 * Bundle keys shared by the sent* senders and call(). Changing a key on one side alone makes
	 * call() read null.
	 */
	public static final String UMS_PARAMS = "ums_params";

	public static final String TYPE = "type";

	public static final String ACTIVITY_NAME = "activityName";

	public static final String EVENT_ID = "eventId";

	public static final String CONTENTS = "contents";

	public static final String PARAMS = "params";

	/**
	 * Type codes carried under TYPE. call() switches on them, and any other value falls to default
	 * and does nothing.
	 */
	public static final int TYPE_POSTEVENT = 1;

	public static final int TYPE_PV_BEGIN = 2;

	public static final int TYPE_PV_END = 3;

	public static final int TYPE_PV_EVENT_BEGIN = 4;

	public static final int TYPE_PV_EVENT_END = 5;

	public static final int TYPE_RT_POST_EVENT = 100;

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	/**
	 * The reply always holds "UmsProvider" mapped to "OK", so the caller cannot tell whether an
	 * event was dispatched. method and arg are ignored. Missing extras give TYPE 0, which hits the
	 * default branch.
	 */
	@Nullable
	@Override
	public Bundle call(String method,String arg, Bundle extras) {
		Bundle bundle=new Bundle();
		bundle.putString("UmsProvider","OK");
		// Runs in the provider's hosting process, so non-main hosts return the bare reply without
		// dispatching.
		if(isNotMainProcessType()) {
			return bundle;
		}
		if(null != extras) {
			int type = extras.getInt(TYPE);
			String activityName = extras.getString(ACTIVITY_NAME);
			String eventId = extras.getString(EVENT_ID);
			LogUtil.d("UmsProvider", "===call方法被调用===, type = "+type+", activityName = "+activityName+", eventid = "+eventId);
			HashMap<String, String> contentsRTMap;
			HashMap<String, String> paramsRTMap;
			HashMap<String, String> paramsMap;
			UmsParams umsParams;
			switch (type) {
				case TYPE_POSTEVENT:
					// getSerializable returns null when PARAMS is absent, and the null map is
					// passed on to postEvent.
					paramsMap = (HashMap)extras.getSerializable(PARAMS);
					if(AHClientConfig.getInstance().isDebug()) {
						printUmsParams(paramsMap, "TYPE_POSTEVENT");
					}
					UmsAnalytics.postEvent(AHBaseApplication.getContext(),eventId,activityName,paramsMap);
					break;
				case TYPE_PV_BEGIN:
					// PV begin reads a UmsParams under UMS_PARAMS, not a map under PARAMS.
					umsParams = (UmsParams)extras.getSerializable(UMS_PARAMS);
					if(AHClientConfig.getInstance().isDebug()) {
						printUmsParams(umsParams, "TYPE_PV_BEGIN");
					}
					UmsAnalytics.pvBegin(activityName,umsParams);
					break;
				case TYPE_PV_END:
					UmsAnalytics.pvEnd(activityName);
					break;
				case TYPE_PV_EVENT_BEGIN:
					paramsMap = (HashMap)extras.getSerializable(PARAMS);
					if(AHClientConfig.getInstance().isDebug()) {
						printUmsParams(paramsMap, "TYPE_PV_EVENT_BEGIN");
					}
					UmsAnalytics.eventBegin(eventId,paramsMap);
					break;
				case TYPE_PV_EVENT_END:
					UmsAnalytics.eventEnd(eventId);
					break;
				case TYPE_RT_POST_EVENT:
					// RT events carry two maps: contents under CONTENTS and params under PARAMS.
					contentsRTMap = (HashMap)extras.getSerializable(CONTENTS);
					paramsRTMap = (HashMap)extras.getSerializable(PARAMS);
					if(AHClientConfig.getInstance().isDebug()) {
						printUmsParams(contentsRTMap, "TYPE_RT_POST_EVENT#contentsRTMap");
						printUmsParams(paramsRTMap, "TYPE_RT_POST_EVENT#paramsRTMap");
					}
					UmsAnalytics.postRTEvent(eventId, activityName,contentsRTMap, paramsRTMap);
					break;
				default:
					break;
			}
		}
		return bundle;
	}
	
	/**
	 *
	 * 函数介绍: 输出用户自定义参数日志(仅Debug模式下有效)
	 */
	private void printUmsParams(UmsParams params,String TYPEStr){
		if(params == null){
			return;
		}
		HashMap<String, String> paramsMap = params.getHashMap();
		printUmsParams(paramsMap, TYPEStr);
	}

	/**
	 * Logs only two keys, built in UmsParams form: put("pluginname", v, 9) stores "pluginname#9".
	 */
	private void printUmsParams(HashMap<String, String> paramsMap,String TYPEStr){
		if(AHClientConfig.getInstance().isDebug()){
			LogUtil.d("UmsProvider", "printUmsParams for " + TYPEStr);
			if(paramsMap != null){
				LogUtil.i("UmsProvider", " ======= pluginname:"+paramsMap.get("pluginname#9"));
				LogUtil.i("UmsProvider", " ======= pluginversion:"+paramsMap.get("pluginversion#10"));
			}
		}
	}


	/**
	 * Posts under TYPE_POSTEVENT with the map in PARAMS.
	 */
	public static void sentEventProvider(String activityName, String eventId, HashMap<String,String> paramsMap) {
		sentProvider(TYPE_POSTEVENT,activityName,eventId,paramsMap);
	}


	public static void sentRTEventProvider(String activityName, String eventId, HashMap<String,String> contentsRTMap, HashMap<String,String> paramsRTMap) {
		sentRTProvider(TYPE_RT_POST_EVENT,activityName,eventId, contentsRTMap,paramsRTMap);
	}

	/**
	 * Sets no EVENT_ID, so call() reads a null eventId for PV begin.
	 */
	public static void sentPvBeginProvider(String activityName, UmsParams umsParams) {
		Bundle b = new Bundle();
		b.putInt(TYPE,TYPE_PV_BEGIN);
		b.putString(ACTIVITY_NAME, activityName);
		b.putSerializable(UMS_PARAMS, umsParams);
		sentProvider(b);
	}

	/**
	 * Carries only the type and activity name; call() needs nothing more for PV end.
	 */
	public static void sentPvEndProvider(String activityName) {
		Bundle b = new Bundle();
		b.putInt(TYPE,TYPE_PV_END);
		b.putString(ACTIVITY_NAME, activityName);
		sentProvider(b);
	}
	
	public static void sentProvider(int type,String activityName,String eventId,HashMap<String,String> paramsMap) {
		Bundle b = new Bundle();
		b.putInt(TYPE,type);
		b.putString(ACTIVITY_NAME, activityName);
		b.putString(EVENT_ID, eventId);
		b.putSerializable(PARAMS, paramsMap);
		sentProvider(b);
	}
	
	public static void sentRTProvider(int type,String activityName,String eventId,HashMap<String,String> contentsRTMap, HashMap<String,String> paramsRTMap) {
		Bundle b = new Bundle();
		b.putInt(TYPE,type);
		b.putString(ACTIVITY_NAME, activityName);
		b.putString(EVENT_ID, eventId);
		b.putSerializable(CONTENTS, contentsRTMap);
		b.putSerializable(PARAMS, paramsRTMap);
		sentProvider(b);
	}

	/**
	 * Any exception, such as an unresolvable authority, is logged and swallowed, and the reply
	 * Bundle is dropped. Senders therefore never see a failure.
	 */
	public static void sentProvider(Bundle b) {
		try {
			Uri uri = Uri.parse("content://com.calbedor.business.UmsProvider");
			ContentResolver contentResolver = AHBaseApplication.getContext().getContentResolver();
			contentResolver.call(uri,"sentProvider","argument",b);
		}catch (Exception e){
			LogUtils.e("abc sentProvider:"+AHBaseApplication.getContext());
			e.printStackTrace();
		}
	}
	
	
	// process type 1 is the main process
	public static boolean isNotMainProcessType() {
		// Any process type other than 1, including an unset one, counts as not main.
		return 1 != AHBaseApplication.getInstance().getProcessType();
	}

	@Nullable
	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Nullable
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}


}
