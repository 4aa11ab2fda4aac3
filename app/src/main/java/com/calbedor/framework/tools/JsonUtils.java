package com.calbedor.framework.tools;

import com.google.gson.Gson;

/**
 * Objects to JSON text and back.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String object2Json(Object object) {
        return GSON.toJson(object);
    }

    /**
     * The object, or null when the text is empty or not of that shape.
     */
    public static <T> T json2Object(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            L.e("json2Object failed: " + e);
            return null;
        }
    }
}
