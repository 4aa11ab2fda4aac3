package com.pingan.mini.sdk.internal.td.helper;

import android.content.Context;

import com.pingan.mini.library.http.converter.JsonUtil;
import com.pingan.pad.skyeye.data.deviceid.TCAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The mini-programs' analytics, sent through the PAD SDK (TCAgent).
 */
public class TDUtils {

    private static volatile boolean enabled = true;
    private static volatile boolean initialized = false;
    private static volatile boolean accountEnabled = true;
    private static Context appContext;

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static synchronized void init(Context context, String appId, String channelId) {
        appContext = context.getApplicationContext();
        TCAgent.init(appContext, appId, channelId);
        initialized = true;
    }

    /** Init under the host's own package name, when no app id was given. */
    public static void initDefault(Context context) {
        init(context, context.getPackageName(), "default");
    }

    /** Records are uploaded by the SDK on its own schedule; nothing is held here. */
    public static void flush() {
    }

    public static void setGlobalValue(String key, String value) {
        if (key != null && value != null) {
            TCAgent.setGlobalKV(key, value);
        }
    }

    public static void removeGlobalValue(String key) {
        TCAgent.removeGlobalKV(key);
    }

    public static void setLogEnabled(boolean enable) {
        TCAgent.LOG_ON = enable;
    }

    public static void setVersion(String versionCode, String versionName) {
        TCAgent.setVersion(versionName, versionCode);
    }

    public static void setAccountEnabled(boolean enable) {
        accountEnabled = enable;
    }

    public static void setDebug(boolean enable) {
        TCAgent.TEST_ON = enable;
    }

    public static HashMap<String, Object> parseMap(String json) {
        HashMap<String, Object> map = json == null ? null : JsonUtil.fromJson(json);
        return map == null ? new HashMap<String, Object>() : map;
    }

    public static void trackEvent(String eventId, String eventLabel, Map<String, Object> params) {
        if (appContext != null) {
            TCAgent.onEvent(appContext, eventId, eventLabel, params);
        }
    }

    public static void trackEventOnline(Context context, String eventId, String eventLabel, String eventMap) {
        TCAgent.onEvent(context.getApplicationContext(), eventId, eventLabel, parseMap(eventMap));
    }
}
