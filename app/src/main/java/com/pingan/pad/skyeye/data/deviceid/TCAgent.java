package com.pingan.pad.skyeye.data.deviceid;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * The SDK's public entry points. Each call goes to the one EventReporter; LOG_ON and TEST_ON are
 * read at init.
 */
public class TCAgent {

    public static boolean LOG_ON = false;
    public static boolean TEST_ON = false;

    public static void init(Context context, String appId, String channelId) {
        LogConfig.enabled = LOG_ON;
        ConfigFlags.debugMode = TEST_ON;
        EventReporter.getInstance().init(context, appId, channelId);
    }

    public static void onEvent(Context context, String eventId, String eventLabel, Map<String, Object> params) {
        EventReporter.getInstance().onEvent(context, eventId, eventLabel, params);
    }

    public static void onResume(Activity activity) {
        if (activity != null) {
            EventReporter.getInstance().reportResume(activity, activity.getLocalClassName(), true);
        }
    }

    public static void onPause(Activity activity) {
        if (activity != null) {
            EventReporter.getInstance().reportPause(activity, activity.getLocalClassName(), true);
        }
    }

    public static void setGlobalKV(String key, Object value) {
        EventReporter.getInstance().setGlobal(key, value);
    }

    public static void removeGlobalKV(String key) {
        EventReporter.getInstance().removeGlobal(key);
    }

    public static String getDeviceId(Context context) {
        return EventReporter.getInstance().getDeviceId(context);
    }

    public static void setReportUncaughtExceptions(boolean report) {
        EventReporter.getInstance().setReportUncaughtExceptions(report);
    }

    /** The app's version as it is to be reported, sent with every record. */
    public static void setVersion(String displayName, String releaseVersion) {
        EventReporter.getInstance().setGlobal("version_name", displayName);
        EventReporter.getInstance().setGlobal("version_code", releaseVersion);
    }
}
