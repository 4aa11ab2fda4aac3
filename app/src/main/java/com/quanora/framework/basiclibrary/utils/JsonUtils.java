/*
 * Reads fields from org.json objects so that a missing or mistyped field does not throw: each
 * getter logs the field name and returns a fallback (null or -1) instead. escapeJsonString puts a
 * backslash before every backslash and single quote in a string.
 */
package com.quanora.framework.basiclibrary.utils;

import android.text.TextUtils;

import com.quanora.framework.basiclibrary.log.PALog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析JsonUtils
 */
public class JsonUtils {

    private static final String TAG = JsonUtils.class.getSimpleName();

    /**
     * 获取指定的字段
     *
     * @param jo    目标jsonobject
     * @param field 想得到的字段
     * @return 字段值，取不到时为null
     */
    public static String getString(JSONObject jo, String field) {
        String result = null;
        if (jo != null && !TextUtils.isEmpty(field)) {
            try {
                result = jo.getString(field);
            } catch (JSONException e) {
                e.printStackTrace();
                PALog.i(TAG, "jsonObject中没有这个字段:" + field);
            }
        }
        return result;
    }

    public static int getInt(JSONObject jo, String field) {
        // -1 is returned both for a missing or non-numeric field and for a stored -1, so callers
        // cannot tell these apart.
        int result = -1;
        if (jo != null && !TextUtils.isEmpty(field)) {
            try {
                result = jo.getInt(field);
            } catch (JSONException e) {
                e.printStackTrace();
                PALog.i(TAG, "jsonObject中没有这个字段:" + field);
            }
        }
        return result;
    }

    public static JSONArray getJsonArray(JSONObject jsonObject, String filed) {
        // A null object or empty field name gives null, the same as a field that is absent or not
        // an array.
        if (jsonObject != null && !TextUtils.isEmpty(filed)) {
            JSONArray result = null;
            try {
                result = jsonObject.getJSONArray(filed);
            } catch (JSONException e) {
                e.printStackTrace();
                PALog.w(TAG, "json解析找不到" + filed);
            }
            return result;
        }
        return null;
    }
    public static String escapeJsonString(String inputStr) {
        // Backslashes first, so the ones added for quotes are not doubled
        String tempStr = inputStr.replaceAll("\\\\","\\\\\\\\");
        // Example: a'b\c becomes a'b\\c after the first step and a\'b\\c after this one. inputStr
        // must not be null, since replaceAll is called on it directly.
        tempStr = tempStr.replaceAll("\\'","\\\\'");
        return tempStr;
    }
}
