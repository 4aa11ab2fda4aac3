package com.pingan.pad.skyeye.data.deviceid;

/**
 * A change of the reporting state (for example an upload finished) posted to the subscribers.
 */
final class ReportEvent {
    final String action;
    final int code;

    ReportEvent(String action, int code) {
        this.action = action;
        this.code = code;
    }
}
