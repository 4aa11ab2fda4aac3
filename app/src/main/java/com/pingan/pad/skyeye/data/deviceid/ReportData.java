package com.pingan.pad.skyeye.data.deviceid;

import java.util.Map;

/**
 * The stored records as they are read back for upload. size() estimates a record's bytes in the
 * upload.
 */
final class ReportData {

    static final class SessionRecord {
        String sessionId;
        long startTime;
        int duration;
        /** 1 open, 2 ended at once, 3 ended with a duration. */
        int status;
        long interval;
        int connectState;
    }

    static final class ActivityRecord {
        String id;
        String name;
        long startTime;
        int duration;
        String refer;
        Map<String, Object> params;
        String accountId;
        int accountType;

        long size() {
            return 32 + length(name) + length(refer) + length(accountId);
        }
    }

    static final class AppEventRecord {
        int count;
        long time;
        String eventId;
        String eventLabel;
        Map<String, Object> params;
        String accountId;
        int accountType;

        long size() {
            return 24 + length(eventId) + length(eventLabel) + length(accountId);
        }
    }

    static final class ErrorRecord {
        String id;
        long time;
        byte[] message;
        int repeat;
        String shortHashCode;
        String appVersion;

        long size() {
            return 16 + (message == null ? 0 : message.length) + length(shortHashCode) + length(appVersion);
        }
    }

    static final class ErrorReportItem {
        int type;
        ErrorRecord errorRecord;
    }

    private static int length(String s) {
        return s == null ? 0 : s.length();
    }
}
