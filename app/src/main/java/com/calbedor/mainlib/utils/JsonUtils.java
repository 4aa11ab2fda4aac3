/*
 * Wraps Gson in three static converters. Each catches JsonSyntaxException, prints it and returns a
 * fallback instead of throwing. A new Gson is built on every call, so no state is shared between
 * calls.
 */
package com.calbedor.mainlib.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

    private JsonUtils() {
    }

    /**
     * 将json转为对象
     */
    public static <T> T json2Object(String json, Class<T> clazz) {

        // Null is returned for malformed JSON, and Gson also returns null for null or empty input.
        T t = null;
        try {
            Gson gson = new Gson();
            t = gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return t;
    }

    /**
     * 将json转为数组
     */
    public static <T> List<T> json2List(String json, Class<T> clazz) {

        // The empty list is kept only when parsing throws; valid input replaces it, and empty
        // input makes Gson return null, so callers can still get null.
        List<T> list = new ArrayList<>();
        try {
            Gson gson = new Gson();
            // getParameterized builds List<clazz> at runtime so the elements become clazz objects
            // rather than generic maps.
            list = gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 将对象转为json格式
     */
    public static <T> String object2Json(T object) {

        String json = "";
        try {
            Gson gson = new Gson();
            json = gson.toJson(object);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return json;
    }

}
