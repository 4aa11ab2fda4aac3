/*
 * Carries a page-view event as an event id, a page name and a string argument map, and converts it
 * to and from a plain map under the keys "eventId", "pageName" and "argsMap". toMap puts in the
 * entity's own map object, so changes made through the map and through the entity affect each
 * other.
 */
package com.calbedor.mainlib.common.net;

import java.util.HashMap;
import java.util.Map;

public class RequestPVEntity {

	private String eventId;
	
	private String pageName;

	/**
	 * Starts as an empty map, but setArgsMap or the three-argument constructor may replace it with
	 * null.
	 */
	private HashMap<String, String> argsMap = new HashMap<String, String>();

	public RequestPVEntity(String eventId, String pageName) {
		this.eventId = eventId;
		this.pageName = pageName;
	}

	public RequestPVEntity(String eventId, String pageName, HashMap<String, String> argsMap) {
		this.eventId = eventId;
		this.pageName = pageName;
		this.argsMap = argsMap;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getPageName() {
		return pageName;
	}
	
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public HashMap<String, String> getArgsMap() {
		return argsMap;
	}

	public void setArgsMap(HashMap<String, String> argsMap) {
		this.argsMap = argsMap;
	}

	public void addArg(String key, String value) {
		// Once the map is null, added arguments are silently dropped.
		if (argsMap == null) {
			return;
		}
		argsMap.put(key, value);
	}

	/**
	 * 转换为map
	 */
	public Map<String, Object> toMap() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("eventId", eventId);
		params.put("pageName", pageName);
		params.put("argsMap", argsMap);
		return params;
	}

	/**
	 * 从map中还原
	 */
	public static RequestPVEntity fromMap(Map<Object, Object> params) {
		try {
			// Both id keys must be present. A non-String value under either key makes the cast
			// fail, and the catch then returns null.
			if (params != null && params.containsKey("eventId") && params.containsKey("pageName")) {
				RequestPVEntity event = new RequestPVEntity((String) params.get("eventId"), (String) params.get("pageName"));
				Object o = params.get("argsMap");
				// An argsMap that is not a HashMap is ignored, and the entity keeps its empty
				// default map.
				if (o != null && o instanceof HashMap) {
					event.setArgsMap((HashMap<String, String>) o);
				}
				return event;
			}
		} catch (Throwable e) {
		}
		return null;
	}
}
