/*
 * Bridges page-view reporting events into UMS analytics. The single instance registers itself with
 * PvReportUtils when it is first built. Each listener callback forwards to a private method that
 * packs its arguments into UmsParams and posts them. Impression reports go out through
 * postEventWithShowParams, while click and negative-feedback reports go through
 * postEventWithParams. None of the callbacks reach this class until init has been called.
 */
package com.calbedor.mainlib.cardsdk;

import android.text.TextUtils;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.pvlib.PvReportUtils;
import com.calbedor.pvlib.listener.OnReportPvListener;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class CardConfig implements OnReportPvListener {
	private static CardConfig mInstance;

	private CardConfig() {
		PvReportUtils.registerReportListener(this);
	}

	/**
	 * Builds the instance lazily on the first call; later calls return it without building a new
	 * one, so the listener is registered once.
	 */
	public static CardConfig init() {
		if (mInstance == null) {
			mInstance = new CardConfig();
		}
		return mInstance;
	}

	@Override
	public void onReportLight(String event, JSONArray list, int count1, int list2) {
		pvListItemLight(event, list, count1, list2);
	}

	@Override
	public void onReportClick( String ptype, String event, Map<String, String> map) {
		pvListItemClick(ptype, event, map);
	}

	/**
	 * 负反馈
	 */
	@Override
	public void onReportNegative(String ptype, String event, Map<String, String> map, String title, String content, String type) {
		pvNegativeClick(ptype, event, map, title, content, type);
	}

	/**
	 * 列表点击
	 */
	private void pvListItemClick(String ptype, String event, Map<String, String> map) {
		UmsParams umsParams = new UmsParams();
		umsParams.put("basicid", event);
		umsParams.getHashMap().putAll(map);
		UmsAnalytics.postEventWithParams(ptype, umsParams);
	}

	/**
	 * 列表(亮)
	 */
	private void pvListItemLight(String ptype, JSONArray list, int count1, int list2){
		UmsParams umsParams = new UmsParams();
		// itemcount is half the array length, e.g. a 6-entry array gives "3"; the integer
		// arguments are passed on to UmsParams unchanged.
		umsParams.put("itemcount", list.length()/2+"", count1);
		umsParams.put("itemlist", list.toString(), list2);
		UmsAnalytics.postEventWithShowParams(ptype, umsParams);
	}

	/**
	 * 负反馈
	 */
	private void pvNegativeClick(String ptype, String event, Map<String, String> map, String title, String content, String type) {
		UmsParams umsParams = new UmsParams();
		// getValue matches by substring, so "typeid" can also pick up a "cardtypeid" key; an exact
		// "typeid" key is used first.
		umsParams.put("typeid", (map.containsKey("typeid") ? map.get("typeid") : getValue(map, "typeid"))+"", 1);
		umsParams.put("userid", UmsAnalytics.getUserId() + "", 3);
		umsParams.put("position", getValue(map, "position") + "", 4);
		// classid is "0" when content is null or empty, and "1" otherwise.
		if (TextUtils.isEmpty(content)) {
			umsParams.put("classid","0", 5);
		} else {
			umsParams.put("classid","1", 5);

		}

		umsParams.put("contentid" , content , 8);
		umsParams.put("cardtypeid",  getValue(map, "cardtypeid"));
		umsParams.put("basicid", event);
		umsParams.put("cardtypeid", type);
		if (!TextUtils.isEmpty(title)){
			umsParams.put("title", title);
		}
		UmsAnalytics.postEventWithParams(ptype, umsParams);
	}


	/**
	 * Returns the value of the first key, in the map's iteration order, that contains key as a
	 * substring, e.g. "position" matches "item_position"; null keys are skipped, and "" is
	 * returned when nothing matches.
	 */
	public static String getValue(Map<String, String> map, String key) {
		Set<String> set = map.keySet();
		for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
			String value = iterator.next();
			if (value != null && value.contains(key)) {
				return map.get(value);
			}
		}
		return "";
	}
}
