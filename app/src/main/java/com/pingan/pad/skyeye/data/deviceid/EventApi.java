package com.pingan.pad.skyeye.data.deviceid;

import android.content.Context;

import java.util.Map;

/**
 * What the SDK's front end offers; EventReporter turns each call into a provider insert.
 */
interface EventApi {

    String getDeviceId(Context context);

    void init(Context context, String appId, String channelId);

    void onEvent(Context context, String id, String label, Map<String, Object> items);

    void onPageStart(Context context, String pageName, Map<String, Object> items);

    void onPageEnd(Context context, String pageName, Map<String, Object> items);

    void onError(Context context, Throwable throwable);

    void setGlobal(String key, Object value);

    void removeGlobal(String key);

    void reportLocation(double longitude, double latitude);

    void setReportUncaughtExceptions(boolean report);

    String getOldDeviceId(Context context);

    void setAutoPageTracking(boolean autoPageTracking);
}
