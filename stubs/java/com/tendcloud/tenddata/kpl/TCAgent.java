/*
 * Stand-in for the TalkingData analytics SDK, which no registry serves: only what the app calls.
 * It records nothing, reaches no network and has no device id.
 */
package com.tendcloud.tenddata.kpl;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class TCAgent {

    public static void init(Context context) {
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
    }

    public static void onPause(Activity activity) {
    }

    public static String getDeviceId(Context context) {
        return null;
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> params) {
    }
}
