package com.calbedor.commontools.java;

import org.json.JSONObject;

import java.util.Map;

/**
 * Map 工具
 */
public class MapUtils {

    /**
     * The map as a JSON object text, "" for null.
     */
    public static String toJson(Map<?, ?> map) {
        if (map == null) {
            return "";
        }
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                object.put(String.valueOf(entry.getKey()), JSONObject.wrap(entry.getValue()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
