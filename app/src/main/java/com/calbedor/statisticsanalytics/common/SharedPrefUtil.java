/*
 * Persists small pieces of statistics state in separate private SharedPreferences files (mode 0):
 * DNS configuration, a blacklist flag, device and sub-device ids, the session id and its save
 * time, four online settings, the list of tracked pages and per-event start-time maps. Each getter
 * returns a default when its key is absent, and most setters write with commit, which blocks until
 * the write is done; the tracked-page methods use apply instead. Tracked pages live in one string
 * of name@param entries joined by &, which putTrackPageInfo, removeTrackPageInfo and
 * getTracPageInfos build and split. Event start times sit in a file named from the event type and
 * id and are read and cleared in one call.
 */
package com.calbedor.statisticsanalytics.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * SharePreference 处理用
 *
 */
public class SharedPrefUtil {
	
	public static Object saveOnlineConfigMutex = new Object();
	
	/**
	 * These DNS keys are entries inside the file named by FILE_DNS_MANAGER_CONFIG.
	 */
	private static final String DNS_MANAGER_CONFIG = "DNS_Manager_Config";
	private static final String UPDATE_DNS_MANAGER_CONFIG_TIME = "DNS_Manager_Config_Time";
	private static final String DNS_MANAGER_CONFIG_RESULT = "DNS_Manager_Config_Time";
	private static final String FILE_DNS_MANAGER_CONFIG = "AHS_DNS_Manager_Config_File";
	
	private static final String ELEMENT_DEVICE_ID = "deviceId";
	private static final String ELEMENT_SUB_DEVICE_ID = "subDeviceId";
	/**
	 * Device id and sub-device id are two keys in this one file.
	 */
	private static final String FILE_DEVICE_ID = "AHS_Device_ID";

	private static final String ELEMENT_SESSION_ID = "sessionId";
	private static final String FILE_SESSION_ID = "AHS_Session_ID";
	
	private static final String ELEMENT_SESSION_SAVE_TIME = "sessionSaveTime";
	/**
	 * The session id and its save time sit in two separate files, so each put changes only one of
	 * them and the pair is never written together.
	 */
	private static final String FILE_SESSION_ID_SAVE_TIME = "AHS_Session_ID_Save_Time";
	private static final String FILE_TRACK_PAGE = "AHS_Track_Page_File";
	private static final String ELEMENT_TRACK_PAGE = "track_page";
	/**
	 * Holds channel, identifier, uvars and outRef, whose getters all default to the string "0"
	 * rather than an empty string.
	 */
	private static final String FILE_ONLINE_SETTING = "AHS_Online_Setting";
	
	/**在线设置项**/
	private static final String ELEMENT_ONLINE_SETTING_REPORT_POLICY = "reportPolicy";
	private static final String ELEMENT_ONLINE_SETTING_CHANNEL = "channel";
	private static final String ELEMENT_ONLINE_SETTING_IDENTIFIER = "identifier";
	private static final String ELEMENT_ONLINE_SETTING_UVARS = "uvars";
	private static final String ELEMENT_ONLINE_SETTING_OUT_REF = "outRef";
	private static final String ELEMENT_ONLINE_SETTING_GZIP_CACHE = "gzipCache";
	
	private static final String FILE_BLACKLIST_CHECK = "AHS_BlackList_Check";
	private static final String ELEMENT_IS_BLACK = "isBlack";
	
	public static void putDNSManagerConfig(Context context, String value){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
											FILE_DNS_MANAGER_CONFIG, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(DNS_MANAGER_CONFIG, value);
		// commit writes to disk before returning; its boolean result is not read.
		editor.commit();
	}
	
	public static String getDNSManagerConfig(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
											FILE_DNS_MANAGER_CONFIG, 0);
		return sharedPreferences.getString(DNS_MANAGER_CONFIG, "");
	}
	
	public static long getLastDNSConfigTime(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
											FILE_DNS_MANAGER_CONFIG, 0);
		// Reads 0 until a time has been stored.
		return sharedPreferences.getLong(UPDATE_DNS_MANAGER_CONFIG_TIME, 0);
	}
	
	public static void putLastDNSConcigTime(Context context, long time){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
											FILE_DNS_MANAGER_CONFIG, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(UPDATE_DNS_MANAGER_CONFIG_TIME, time);
		editor.commit();
	}
	
	public static boolean getDNSManagerConfigResult(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
											FILE_DNS_MANAGER_CONFIG, 0);
		return sharedPreferences.getBoolean(DNS_MANAGER_CONFIG_RESULT, false);
	}
	
	public static void putDNSManagerConfigResult(Context context, boolean result){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				FILE_DNS_MANAGER_CONFIG, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(DNS_MANAGER_CONFIG_RESULT, result);
		editor.commit();
	}
	
	public static boolean getIsBlack(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
											FILE_BLACKLIST_CHECK, 0);
		// A flag never written reads as false.
		return sharedPreferences.getBoolean(ELEMENT_IS_BLACK, false);
	}
	
	public static void putIsBlack(Context context, boolean isBlack){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
											FILE_BLACKLIST_CHECK, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(ELEMENT_IS_BLACK, isBlack);
		editor.commit();
	}
	
	/**
	 * 获得DeviceId
	 * @param context 上下文环境
	 * @return DeviceId
	 */
	public static String getDeviceId(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				FILE_DEVICE_ID, 0);
		// An empty string means no device id has been stored yet.
		return sharedPreferences.getString(ELEMENT_DEVICE_ID, "");
	}
	
	/**
	 * 设置DeviceId到存储
	 * @param context 上下文环境
	 * @param value  DeviceId值
	 */
	public static void putDeviceId(Context context, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				FILE_DEVICE_ID, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(ELEMENT_DEVICE_ID, value);
		editor.commit();
	}
	
	/**
	 * 获得当前的二级设备号
	 * @param context
	 * @return
	 */
	public static String getSubDeviceId(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				FILE_DEVICE_ID, 0);
		return sharedPreferences.getString(ELEMENT_SUB_DEVICE_ID, "");
	}
	
	/**
	 * 设置二级设备号到存储
	 * @param context 上下文内容
	 * @param value  二级设备号值
	 */
	public static void putSubDeviceId(Context context, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				FILE_DEVICE_ID, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(ELEMENT_SUB_DEVICE_ID, value);
		editor.commit();
	}
	
	/**
	 * 获得SessionId
	 * @param context 上下文环境
	 * @return SessionId
	 */
	public static String getSessionId(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				FILE_SESSION_ID, 0);
		// An empty string when no session id has been stored.
		return sharedPreferences.getString(ELEMENT_SESSION_ID, "");
	}

	/**
	 * 设置SessionId到存储
	 * @param context 上下文环境
	 * @param value sessionId值
	 */
	public static void putSessionId(Context context, String value){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				FILE_SESSION_ID, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(ELEMENT_SESSION_ID, value);
		editor.commit();
	}
	
	/**
	 * 获得session id上一次保存时间
	 * @param context 上下文环境
	 * @param time 默认值
	 * @return 最近一次sessionid存储的时间
	 */
	public static long getSessionSaveTime(Context context, long time) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				FILE_SESSION_ID_SAVE_TIME, 0);
		// The caller picks the default; e.g. passing the current time makes a never-saved value
		// look freshly saved.
		return sharedPreferences.getLong(ELEMENT_SESSION_SAVE_TIME, time);
	}

	/**
	 * 设置session id上一次保存时间
	 * @param context 上下文环境
	 * @param value 保存的值
	 */
	public static void putSessionSaveTime(Context context, long value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				FILE_SESSION_ID_SAVE_TIME, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(ELEMENT_SESSION_SAVE_TIME, value);
		editor.commit();
	}

	/**
	 * 获得当前的渠道信息
	 * @param context 上下文环境
	 * @return 当前的渠道信息
	 */
	public static String getChannelId(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				FILE_ONLINE_SETTING, 0);
		return sharedPreferences.getString(ELEMENT_ONLINE_SETTING_CHANNEL, "0");
	}

	/**
	 * 设置渠道信息
	 * @param context 上下文环境
	 * @param channelId 渠道id
	 * @return 渠道信息
	 */
	public static String putChannelId(Context context, String channelId){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				FILE_ONLINE_SETTING, 0);
		sharedPreferences.edit().
				putString(ELEMENT_ONLINE_SETTING_CHANNEL, channelId).commit();
		// Returns the value read back after commit; since putString with null removes the key, a
		// null channelId reads back as "0".
		return sharedPreferences.getString(ELEMENT_ONLINE_SETTING_CHANNEL, "0");
	}

	/**
	 * 获得当前用户的唯一标识
	 * @param context 上下文环境
	 * @return 当前用户标识
	 */
	public static String getUserIdentifier(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				FILE_ONLINE_SETTING, 0);
		return sharedPreferences.getString(ELEMENT_ONLINE_SETTING_IDENTIFIER, "0");
	}

	/**
	 * 设置当前用户的唯一标识
	 * @param context 上下文环境
	 * @param identifier 用户标识
	 * @return 用户标识
	 */
	public static String putUserIdentifer(Context context, String identifier) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				FILE_ONLINE_SETTING, 0);
		sharedPreferences.edit().putString(ELEMENT_ONLINE_SETTING_IDENTIFIER, identifier).commit();
		// Same read-back as putChannelId, so a null identifier yields "0".
		return sharedPreferences.getString(ELEMENT_ONLINE_SETTING_IDENTIFIER, "0");
	}

	/**
	 * 获得用户ab测试变量
	 * @param context 上下文环境
	 * @return 用户变量
	 */
	public static String getUserVars(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				FILE_ONLINE_SETTING, 0);
		return sharedPreferences.getString(ELEMENT_ONLINE_SETTING_UVARS, "0");
	}

	/**
	 * 设置用户ab测试变量
	 * @param context 上下文环境
	 * @param identifier 用户ab测试变量
	 * @return 用户ab测试变量
	 */
	public static String putUserVars(Context context, String identifier) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				FILE_ONLINE_SETTING, 0);
		sharedPreferences.edit().putString(ELEMENT_ONLINE_SETTING_UVARS, identifier).commit();
		return sharedPreferences.getString(ELEMENT_ONLINE_SETTING_UVARS, "0");
	}

	/**
	 * 获得当前设备的第三方分享标识逻辑
	 * @param context 上下文环境
	 * @return 第三方分享标识
	 */
	public static String getOutRefUrl(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				FILE_ONLINE_SETTING, 0);
		return sharedPreferences.getString(ELEMENT_ONLINE_SETTING_OUT_REF, "0");
	}
	
	/**
	 * 设置当前设备的第三方分享标识逻辑
	 * @param context 上下文环境
	 * @param url 第三方分享标识
	 * @return 第三方分享标识
	 */
	public static String putOutRefUrl(Context context, String url) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				FILE_ONLINE_SETTING, 0);
		sharedPreferences.edit().putString(ELEMENT_ONLINE_SETTING_OUT_REF, url).commit();
		return sharedPreferences.getString(ELEMENT_ONLINE_SETTING_OUT_REF, "0");
	}
	

	/**
	 * activity生命周期保存activitystart时候的页面名字和参数信息
	 * @param context 上下文环境
	 * @param pageName 页面名 
	 * @param param 页面参数
	 */
	public static void putTrackPageInfo(Context context, String pageName, String param) {
		LogUtil.printError("[YLQ]", "putTrackPageInfo");
		// Both pageName and param must be non-empty; otherwise nothing is stored.
		if (context == null || TextUtils.isEmpty(pageName) || TextUtils.isEmpty(param)) {
			return;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_TRACK_PAGE, 0);
		String oldTrackPageLists = sharedPreferences.getString(ELEMENT_TRACK_PAGE, null);
		// Entries are name@param joined by &, e.g. stored A@x plus page B with param y gives
		// A@x&B@y; since readers split on & and match on name@, names and params are expected to
		// hold no &.
		String newTrackPage = pageName + "@" + param;
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (!TextUtils.isEmpty(oldTrackPageLists)) {
			editor.putString(ELEMENT_TRACK_PAGE, new StringBuilder(oldTrackPageLists).append("&").append(newTrackPage).toString());
		} else {
			editor.putString(ELEMENT_TRACK_PAGE, newTrackPage);
		}
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// following read in the same process already sees the new list.
		editor.apply();
	}

	/**
	 * activity生命周期保存activiystop时候的页面名字和参数信息
	 * @param context 上下文环境
	 * @param pageName 页面名
	 */
	public static void removeTrackPageInfo(Context context, String pageName) {
		LogUtil.printError("[YLQ]", "removeTrackPageInfo");
		if (context == null || TextUtils.isEmpty(pageName)) {
			return;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_TRACK_PAGE, 0);
		String oldTrackPages = sharedPreferences.getString(ELEMENT_TRACK_PAGE, null);
		// No stored list means nothing to remove.
		if (TextUtils.isEmpty(oldTrackPages)) {
			return;
		}
		String[] datas = oldTrackPages.split("&");
		if (datas == null || datas.length == 0) {
			return;
		}
		List<String> restPages = new ArrayList<String>();
		// Copied into an ArrayList because the iterator below must support remove.
		for (String data : datas) {
			restPages.add(data);
		}
		// Only the first entry whose text starts with pageName@ is removed, so for A@1&B@2&A@3 and
		// pageName A the result is B@2&A@3; a page named AB is not matched by A@.
		for (Iterator<String> it = restPages.iterator(); it.hasNext(); ) {
			String page = it.next();
			if (!TextUtils.isEmpty(page) && page.startsWith(pageName + "@")) {
				it.remove();
				break;
			}
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Removing the last entry deletes the key rather than storing an empty string, so
		// getTracPageInfos then returns null.
		if (restPages.size() == 0) {
			editor.remove(ELEMENT_TRACK_PAGE);
			editor.apply();
		} else {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < restPages.size(); i++) {
				// Rebuilds the string with & only between entries, so no trailing & is written.
				sb.append(restPages.get(i));
				if (i != restPages.size() - 1) {
					sb.append("&");
				}
			}
			if (sb.length() > 0) {
				editor.putString(ELEMENT_TRACK_PAGE, sb.toString());
				editor.apply();
			}
		}
	}

	/**
	 * 获得当前存储的要收集的页面活动
	 * @param context
	 * @return
	 */
	public static List<String> getTracPageInfos(Context context) {
		LogUtil.printError("[YLQ]", "getTracPageInfos");
		if (context == null) {
			// Both a null context and an empty store give null, not an empty list, so callers must
			// check for null.
			return null;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_TRACK_PAGE, 0);
		String trackPages = sharedPreferences.getString(ELEMENT_TRACK_PAGE, null);
		List<String> trackPageList = null;
		if (!TextUtils.isEmpty(trackPages)) {
			String[] trackPageArray = trackPages.split("&");
			if (trackPageArray != null) {
				// Arrays.asList is backed by the split array and fixed in size; add or remove on
				// the result throws UnsupportedOperationException.
				trackPageList = Arrays.asList(trackPageArray);
			}
		}
		return trackPageList;
	}
	

	/**
	 * 清除已经收集的活动页面
	 * @param context
	 */
	public static void clearTracPageInfos(Context context) {
		LogUtil.printError("[YLQ]", "clearTracPageInfos");
		if (context == null) {
			return;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_TRACK_PAGE, 0);
		// clear removes every key in the track-page file, not only the page list.
		sharedPreferences.edit().clear().apply();
	}

	/**
	 * 读取并清除活动或者事件的时间
	 * @param context
	 * @param eventType
	 * @param eventId
	 * @return
	 */
	public static HashMap<String, String> getEventStartTimeMap(Context context, String eventType, String eventId) {
		// The file name is "AHS_" plus eventType plus eventId with no separator, e.g. type page
		// and id 3 give AHS_page3; it must match the name putEventStartTimeMap used.
		SharedPreferences sharedPreferences = context.getSharedPreferences("AHS_" + eventType + eventId, 0);
		new HashMap<String, String>();
		HashMap<String, String> result = (HashMap<String, String>)(sharedPreferences.getAll());
		// Clearing right after reading hands out each saved map once; a second call for the same
		// event returns an empty map.
		sharedPreferences.edit().clear().commit();
		return result;
	}

	/**
	 * 保存活动或者事件的事件时间
	 * @param context
	 * @param eventType
	 * @param index
	 * @param firstStartTime
	 * @param timeMap
	 */
	public static void putEventStartTimeMap(Context context, String eventType, String index, String firstStartTime, HashMap<String, String> timeMap) {
		// The index here plays the role of eventId in getEventStartTimeMap; the same type and
		// index are needed to reach the same file.
		SharedPreferences sharedPreferences = context.getSharedPreferences("AHS_" + eventType + index, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The first start time always goes under starttime#0, and timeMap entries are written
		// after it, so a timeMap key of starttime#0 replaces it; older keys not in timeMap stay,
		// since the file is not cleared.
		editor.putString("starttime#0", firstStartTime);
		if (timeMap != null && timeMap.size() > 0) {
			for (Map.Entry<String, String> entry : timeMap.entrySet()) {
				// Values are stored as strings, which is what the cast in getEventStartTimeMap
				// assumes.
				editor.putString(entry.getKey(), entry.getValue());
			}
		}
		editor.commit();
	}

}
