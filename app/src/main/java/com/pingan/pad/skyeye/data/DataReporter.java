/*
 * Contract for the reporting backend: PadAnalytics keeps one implementation, the DataReporterImpl
 * singleton, and forwards its calls to it.
 */
package com.pingan.pad.skyeye.data;

import android.content.Context;

import java.util.Map;

interface DataReporter {

    void init(Context context, String appId, String channelId);

    void onEvent(Context context, String eventId, String type, Map<String, Object> params);

    void onPageStart(Context context, String pageId, Map<String, Object> params);

    void onError(Context context, Throwable err);

    void removeGlobal(String key);

    void setGlobal(String key, Object value);

    /**
     * In DataReporterImpl this sets the static flag that onError checks on every call.
     */
    void setReportUncaughtExceptions2(boolean report);

    /**
     * Unlike the void reporting methods, both id getters return their value synchronously.
     */
    String getOldDeviceId(Context context);

    void onPageEnd(Context context, String pageId, Map<String, Object> prop);

    void setAutoPageTrack(boolean isTrack);

    void setLocation(double latitude, double longitude);

    String getDeviceId(Context context);
}
