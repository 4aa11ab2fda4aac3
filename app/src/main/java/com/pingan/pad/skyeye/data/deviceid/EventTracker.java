package com.pingan.pad.skyeye.data.deviceid;

import java.util.Map;

/**
 * Counts the events the reporter has handed on since start, and logs each one.
 */
final class EventTracker {

    private static volatile boolean started;
    private static int count;

    static void start() {
        started = true;
    }

    static synchronized void track(String id, String label, Map map) {
        if (!started) {
            return;
        }
        count++;
        Logger2.logInfo("event #" + count + ": " + id + " / " + label
                + (map == null ? "" : " " + map));
    }
}
