package com.pingan.pad.skyeye.data.deviceid;

import java.util.Map;

/**
 * Collected data on its way to the store, and whether an upload is waiting to be sent.
 */
final class DataCollector {

    /** Set while an upload is queued for the network thread. */
    static volatile boolean sendPending = false;

    /** One collected record: its kind and its fields. */
    static final class Record {
        final String type;
        final Map<String, Object> data;

        Record(String type, Map<String, Object> data) {
            this.type = type;
            this.data = data;
        }
    }
}
