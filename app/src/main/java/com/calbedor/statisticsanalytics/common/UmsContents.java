/*
 * Keeps shared static state for tracking page views and clicks, plus caches keyed by strings.
 * updateRefPVInfo moves the current page-view ids into the ref slots before storing the new ones,
 * and updateRefClickInfo overwrites the last click. updateRefClicksInfo joins the collected clicks
 * into one string and then empties the list. Only mRefClicks is a concurrent list; the maps are
 * plain HashMaps.
 */
package com.calbedor.statisticsanalytics.common;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 上下文内容类
 * 
 */
public class UmsContents {

	public static HashMap<String, String> baseInfoCache = new HashMap<String, String>();

	public static HashMap<String, HashMap<String, String>> mPVTimeAndParams = new HashMap<String, HashMap<String, String>>();

	public static HashMap<String, HashMap<String, String>> mEventTimeAndParams = new HashMap<String, HashMap<String, String>>();

	public static HashMap<String, String> mPageTimes = new HashMap<String, String>();

	public static HashMap<String, String> mRefPVInfo = new HashMap<String, String>();
	public static HashMap<String, String> mRefClickInfo = new HashMap<String, String>();
	public static CopyOnWriteArrayList<String> mRefClicks = new CopyOnWriteArrayList<String>();
	public static HashMap<String, String> mRefClicksInfo = new HashMap<String, String>();
 
	public static int MAX_REF_CLICKS_SIZE = 6;

	public static String REF_PV_EVENT_ID_KEY = "refPVEventId";
	public static String REF_PV_CONTENT_ID_KEY = "refPVContentId";
	public static String REF_PV_MESS_ID_KEY = "refPVMessId";
	public static String CUR_PV_EVENT_ID_KEY = "curPVEventId";
	public static String CUR_PV_CONTENT_ID_KEY = "curPVContentId";
	public static String CUR_PV_MESS_ID_KEY = "curPVMessId";

	public static String REF_CLICK_EVENT_ID_KEY = "refClickEventId";
	public static String REF_CLICK_CONTENT_ID_KEY = "refClickContentId";
	public static String REF_CLICK_MESS_ID_KEY = "refClickMessId";
	public static String REF_CLICKS_KEY = "ref_click_list";

	/**
	 * 更新refPv的相关信息
	 * 
	 * @param curEventId
	 * @param curContentId
	 * @param curMessId
	 */
	public static void updateRefPVInfo(String curEventId, String curContentId, String curMessId) {
		// The cur values are read before they are overwritten, so the map ends up holding the
		// previous view and the current one: after calls with A and then B, ref is A and cur is B.
		// On the first call the cur keys are absent, get returns null, and null is stored as ref.
		mRefPVInfo.put(REF_PV_EVENT_ID_KEY, mRefPVInfo.get(CUR_PV_EVENT_ID_KEY));
		mRefPVInfo.put(REF_PV_CONTENT_ID_KEY, mRefPVInfo.get(CUR_PV_CONTENT_ID_KEY));
		mRefPVInfo.put(REF_PV_MESS_ID_KEY, mRefPVInfo.get(CUR_PV_MESS_ID_KEY));
		mRefPVInfo.put(CUR_PV_EVENT_ID_KEY, curEventId);
		mRefPVInfo.put(CUR_PV_CONTENT_ID_KEY, curContentId);
		mRefPVInfo.put(CUR_PV_MESS_ID_KEY, curMessId);
	}

	/**
	 * 更新refClick
	 * 
	 * @param eventId
	 * @param contentId
	 * @param messId
	 */
	public static void updateRefClickInfo(String eventId, String contentId, String messId) {
		mRefClickInfo.put(REF_CLICK_EVENT_ID_KEY, eventId);
		mRefClickInfo.put(REF_CLICK_CONTENT_ID_KEY, contentId);
		mRefClickInfo.put(REF_CLICK_MESS_ID_KEY, messId);
	}

	/**
	 * Joins the list with commas and drops the trailing one: ["a","b"] gives "a,b", and an empty
	 * list gives "", which is still stored under key. The list is cleared afterwards, so each call
	 * stores only the clicks added since the previous call.
	 */
	public static void updateRefClicksInfo(String key) {
		StringBuilder refClickBuilder  = new StringBuilder();
		for(String item:mRefClicks){
			refClickBuilder.append(item);
			refClickBuilder.append(",");
		}
		String refClicks = refClickBuilder.toString();
		if(refClicks.endsWith(",")) {
			refClicks = refClicks.substring(0, refClicks.length() - 1);
		}

		LogUtil.printLog("UmsContents updateRefClicksInfo", "refClicks = " + refClicks);
		mRefClicksInfo.put(key,refClicks);
		mRefClicks.clear();
	}


	
}
