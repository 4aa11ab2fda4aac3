package com.calbedor.mainlib.business.reactnative.module;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Bundle与JSONObject互转：字符串、数字、布尔、嵌套的Bundle（对象）与列表（数组）
 */
public class BundleJSONConverter {

    public static JSONObject convertToJSON(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        if (bundle == null) {
            return json;
        }
        for (String key : bundle.keySet()) {
            json.put(key, toJSONValue(bundle.get(key)));
        }
        return json;
    }

    private static Object toJSONValue(Object value) throws JSONException {
        if (value instanceof Bundle) {
            return convertToJSON((Bundle) value);
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(toJSONValue(item));
            }
            return array;
        }
        if (value instanceof String[]) {
            JSONArray array = new JSONArray();
            for (String item : (String[]) value) {
                array.put(item);
            }
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }

    public static Bundle convertToBundle(JSONObject json) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            if (value == JSONObject.NULL) {
                bundle.putString(key, null);
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof JSONObject) {
                bundle.putBundle(key, convertToBundle((JSONObject) value));
            } else if (value instanceof JSONArray) {
                bundle.putSerializable(key, toList((JSONArray) value));
            }
        }
        return bundle;
    }

    private static ArrayList<Object> toList(JSONArray array) throws JSONException {
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONObject) {
                list.add(convertToBundle((JSONObject) value));
            } else if (value instanceof JSONArray) {
                list.add(toList((JSONArray) value));
            } else {
                list.add(value == JSONObject.NULL ? null : value);
            }
        }
        return list;
    }
}
