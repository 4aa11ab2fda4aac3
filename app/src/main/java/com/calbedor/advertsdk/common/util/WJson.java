package com.calbedor.advertsdk.common.util;

import com.google.gson.Gson;

/**
 * JSON to objects, with Gson.
 */
public class WJson {

    private static final Gson GSON = new Gson();

    /**
     * The object the JSON text describes, or null if the text is empty or malformed.
     */
    public static <T> T toObject(String json, Class<T> cls) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            L.e("WJson", "not " + cls.getSimpleName() + ": " + e);
            return null;
        }
    }
}
