package com.calbedor.imlib.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One shared Gson for the IM servants and beans. Parse failures return null instead of throwing,
 * so a malformed response reaches the servant's listener as a null model.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static Object parseJson(String json, Type type) {
        if (json == null || type == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            IMLog.e("GsonUtil", "parseJson failed: " + e.getMessage());
            return null;
        }
    }

    public static <T> T parseJson(String json, Class<T> clazz) {
        if (json == null || clazz == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            IMLog.e("GsonUtil", "parseJson failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Null gives "null", as Gson writes it.
     */
    public static String object2Json(Object object) {
        return GSON.toJson(object);
    }
}
