package com.calbedor.mainlib.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON对象转成字符串的Map（值取其文本）
 */
public class JsonUtil {

    public static Map<String, String> json2Map(String json) throws JSONException {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject object = new JSONObject(json);
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.optString(key));
        }
        return map;
    }
}
