package com.pingan.pad.skyeye.data.deviceid;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The recording side of the SDK, run in the content provider's process on the SDK's worker: it
 * keeps the session (a new one after 30 s in the background), writes pages, events and errors to
 * the store with the global fields, and starts the uploads.
 */
final class LocationReporter {

    static final long SESSION_TIMEOUT = 30000L;
    private static final long FIRST_UPLOAD_DELAY = 10000L;

    /** Row ids of the pages started by name and not ended yet. */
    private static final Map<String, Long> openPages = new HashMap<>();

    private static EventStore store() {
        return SkyEyeDatabase.getInstance();
    }

    static synchronized void init(Context context, String appId, String channelId) {
        LocationState.appId = appId;
        LocationState.channelId = channelId;
        currentSession(System.currentTimeMillis());
        UploadController.getInstance().schedule(FIRST_UPLOAD_DELAY);
    }

    /**
     * The session in progress, or a new one when there is none or the app was away longer than
     * the timeout; the old session is then closed with its pages.
     */
    private static String currentSession(long now) {
        String pv = Prefs.getPathValue();
        long last = Prefs.getLastTime();
        if (pv == null || now - last > SESSION_TIMEOUT) {
            if (pv != null) {
                store().closeActivities(pv, last);
                store().endSession(pv);
            }
            String newPv = UUID.randomUUID().toString();
            int connState = DeviceUtil2.isNetworkAvailable(LocationState.context) ? 1 : 0;
            store().insertSession(newPv, now, pv == null ? 0 : now - last, connState);
            Prefs.setPathValue(newPv);
            Prefs.setTimeValue(now);
            pv = newPv;
        }
        Prefs.setLastTime(now);
        return pv;
    }

    private static Map<String, Object> withGlobals(Map<String, Object> properties) {
        Map<String, Object> params = new HashMap<>(LocationState.globals);
        if (properties != null) {
            params.putAll(properties);
        }
        return params;
    }

    static synchronized void onResume(Context context, String pageName, boolean isFromInterface,
                                      boolean isRecreateByRotation) {
        long now = System.currentTimeMillis();
        String pv = currentSession(now);
        store().insertActivity(pv, pageName, now, 0, Prefs.getSourceValue(), now, withGlobals(null));
        Prefs.setSourceValue(pageName);
    }

    static synchronized void onPause(Context context, String pageName, boolean isFromInterface) {
        long now = System.currentTimeMillis();
        String pv = Prefs.getPathValue();
        if (pv == null) {
            return;
        }
        store().closeActivities(pv, now);
        store().updateSessionDuration(pv, (int) ((now - Prefs.getTimeValue()) / 1000));
        Prefs.setLastTime(now);
    }

    static synchronized void onPageStart(Context context, String pageName, Map<String, Object> properties) {
        long now = System.currentTimeMillis();
        String pv = currentSession(now);
        long rowId = store().insertActivity(pv, pageName, now, 0, Prefs.getSourceValue(), now,
                withGlobals(properties));
        if (rowId > 0) {
            openPages.put(pageName, rowId);
        }
        Prefs.setSourceValue(pageName);
    }

    static synchronized void onPageEnd(Context context, String pageName, Map<String, Object> properties,
                                       boolean isRecreateByRotation) {
        Long rowId = openPages.remove(pageName);
        if (rowId != null) {
            store().finishActivity(rowId, System.currentTimeMillis(),
                    properties != null ? properties : new HashMap<String, Object>());
        }
        Prefs.setLastTime(System.currentTimeMillis());
    }

    static synchronized void onEvent(Context context, String eventId, String eventLabel,
                                     Map<String, Object> properties) {
        long now = System.currentTimeMillis();
        String pv = currentSession(now);
        store().insertAppEvent(pv, eventId, eventLabel, now, withGlobals(properties));
    }

    static synchronized void onError(Context context, String error) {
        if (error != null) {
            store().insertErrorReport(System.currentTimeMillis(), error);
        }
    }

    /** Kept for the next upload, which sends the last known position. */
    static void setLocation(Context context, double longitude, double latitude, long time, int type) {
        Logger2.logInfo("location " + latitude + "," + longitude + " type " + type + " at " + time);
    }

    static String getDeviceId(Context context) {
        return DeviceIdentifier.getDeviceId(context);
    }
}
