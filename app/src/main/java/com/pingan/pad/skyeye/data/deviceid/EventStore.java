package com.pingan.pad.skyeye.data.deviceid;

import com.pingan.pad.skyeye.data.deviceid.ReportData.ActivityRecord;
import com.pingan.pad.skyeye.data.deviceid.ReportData.AppEventRecord;
import com.pingan.pad.skyeye.data.deviceid.ReportData.ErrorReportItem;
import com.pingan.pad.skyeye.data.deviceid.ReportData.SessionRecord;

import java.util.List;
import java.util.Map;

/**
 * Where sessions, pages, events and errors are kept until they are uploaded.
 */
abstract class EventStore {

    static final String ACTIVITY_TABLE = "activity";
    static final String APP_EVENT_TABLE = "app_event";
    static final String ERROR_REPORT_TABLE = "error_report";

    abstract long insertSession(String pv, long tm, long lastUrlTm, int connState);

    abstract long updateSessionDuration(String time, int duration);

    abstract long endSession(String time);

    abstract long deleteSession(String time);

    abstract List<SessionRecord> loadSessions();

    abstract long insertActivity(String pv, String name, long tm, int duration, String referer,
                                 long realTime, Map<String, Object> params);

    abstract long finishActivity(long rowId, long time, Map<String, Object> newParams);

    abstract long closeActivities(String pv, long endTime);

    abstract List<ActivityRecord> loadActivities(String pv, long reservedBytes, long[] totalBytes,
                                                 boolean[] overLimits);

    abstract long deleteActivities(String pv);

    abstract long insertAppEvent(String pv, String groupName, String eventName, long tm,
                                 Map<String, Object> params);

    abstract List<AppEventRecord> loadAppEvents(String pv, long reservedBytes, long[] totalBytes,
                                                List<String> deletingIds, boolean[] overLimits);

    abstract long deleteAppEvents(String pv);

    abstract long insertErrorReport(long time, String message);

    abstract List<ErrorReportItem> loadErrorReports(long maxBytes, boolean[] overLimits);

    abstract long deleteByIds(String table, List<String> deletingIds);
}
