package com.calbedor.ums.common;

import org.json.JSONObject;

import java.util.Map;

/**
 * Maps as JSON text.
 */
public class JSONUtil {

	/**
	 * The map as a JSON object text; "" for null.
	 */
	public static String MapToJSON(Map<String, String> map) {
		if (map == null) {
			return "";
		}
		JSONObject object = new JSONObject();
		try {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				object.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}
}
