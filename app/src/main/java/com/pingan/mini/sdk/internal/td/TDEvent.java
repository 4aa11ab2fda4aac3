package com.pingan.mini.sdk.internal.td;

import com.pingan.mini.sdk.internal.td.helper.TDUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One analytics event of a mini-program.
 */
public class TDEvent {

    public static void track(String eventId, String eventLabel, Map<String, String> params) {
        Map<String, Object> values = new HashMap<>();
        if (params != null) {
            values.putAll(params);
        }
        TDUtils.trackEvent(eventId, eventLabel, values);
    }
}
