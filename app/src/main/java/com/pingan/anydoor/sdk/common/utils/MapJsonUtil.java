package com.pingan.anydoor.sdk.common.utils;

import com.pingan.mini.library.http.converter.JsonUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Turns JSON objects into maps.
 */
public class MapJsonUtil {

    /**
     * The object's members with their values as text; nested objects and arrays as their JSON
     * text. JSON nulls are left out.
     */
    public static Map<String, String> jsonToMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value == null || JSONObject.NULL.equals(value)) {
                continue;
            }
            map.put(key, value.toString());
        }
        return map;
    }

    /**
     * The object's members with their values as parsed: text, numbers, booleans, nested maps and
     * lists.
     */
    public static HashMap<String, Object> toMap(JSONObject json) {
        if (json == null) {
            return new HashMap<>();
        }
        return JsonUtil.fromJson(json.toString());
    }

    public static HashMap<String, Object> fromJson(String json) {
        return JsonUtil.fromJson(json);
    }

    public static String toJson(Map<?, ?> map) {
        if (map == null) {
            return "{}";
        }
        return new JSONObject(map).toString();
    }
}
