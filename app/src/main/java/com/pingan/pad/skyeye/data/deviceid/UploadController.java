package com.pingan.pad.skyeye.data.deviceid;

import android.os.Build;
import android.os.Handler;

import com.pingan.pad.skyeye.data.deviceid.ReportData.ActivityRecord;
import com.pingan.pad.skyeye.data.deviceid.ReportData.AppEventRecord;
import com.pingan.pad.skyeye.data.deviceid.ReportData.ErrorReportItem;
import com.pingan.pad.skyeye.data.deviceid.ReportData.SessionRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads what the store holds, on the processing thread: builds one JSON payload of the sessions
 * with their finished pages and events and of the error reports, hands it to NetworkSender, and
 * when the server has taken it, deletes what was sent. Then the next upload is scheduled.
 */
final class UploadController {

    private static final int MSG_RUN = 103;
    private static final long DEFAULT_INTERVAL = 60000L;
    private static final long MAX_BYTES = 512 * 1024;

    private static final UploadController INSTANCE = new UploadController();

    private boolean sending;

    static UploadController getInstance() {
        return INSTANCE;
    }

    /** What one upload carried, to be deleted once it was taken. */
    private static final class Batch {
        final List<String> endedSessions = new ArrayList<>();
        final List<String> activityIds = new ArrayList<>();
        final List<String> eventIds = new ArrayList<>();
        final List<String> errorIds = new ArrayList<>();
    }

    void schedule(long delay) {
        Handler handler = ProcessingHandlerHolder.getHandler();
        handler.removeMessages(MSG_RUN);
        handler.sendEmptyMessageDelayed(MSG_RUN, delay);
    }

    private long interval() {
        int next = Prefs.getShortLimit();
        return next > 0 ? next * 1000L : DEFAULT_INTERVAL;
    }

    void runScheduled() {
        if (sending || LocationState.context == null || Prefs.isDisabled()
                || !DeviceUtil2.isNetworkAvailable(LocationState.context)) {
            schedule(interval());
            return;
        }
        try {
            Batch batch = new Batch();
            JSONObject payload = buildPayload(batch);
            if (payload == null) {
                schedule(interval());
                return;
            }
            PendingRequest request = new PendingRequest();
            request.url = Constants.uploadUrl + "?app_id=" + LocationState.appId;
            request.action = "upload";
            request.body = payload.toString().getBytes("UTF-8");
            request.extra = batch;
            sending = true;
            DataCollector.sendPending = true;
            // NetworkSender registers itself with the dispatcher when its class is first used.
            NetworkSender.getInstance();
            EventDispatcher.getInstance().dispatch(request);
        } catch (Throwable t) {
            Logger2.logThrowable(t);
            schedule(interval());
        }
    }

    private JSONObject buildPayload(Batch batch) throws Exception {
        EventStore store = SkyEyeDatabase.getInstance();
        JSONArray sessions = new JSONArray();
        long[] total = new long[1];
        for (SessionRecord session : store.loadSessions()) {
            JSONObject s = new JSONObject();
            s.put("session_id", session.sessionId);
            s.put("start_time", session.startTime);
            s.put("duration", session.duration);
            s.put("status", session.status);
            s.put("interval", session.interval);
            s.put("connected", session.connectState);
            JSONArray pages = new JSONArray();
            boolean[] allPages = new boolean[1];
            boolean[] allEvents = new boolean[1];
            for (ActivityRecord page : store.loadActivities(session.sessionId, MAX_BYTES, total, allPages)) {
                JSONObject p = new JSONObject();
                p.put("name", page.name);
                p.put("start_time", page.startTime);
                p.put("duration", page.duration);
                p.put("refer", page.refer);
                p.put("params", toJson(page.params));
                p.put("account_id", page.accountId);
                p.put("account_type", page.accountType);
                pages.put(p);
                batch.activityIds.add(page.id);
            }
            s.put("pages", pages);
            JSONArray events = new JSONArray();
            for (AppEventRecord event : store.loadAppEvents(session.sessionId, MAX_BYTES, total,
                    batch.eventIds, allEvents)) {
                JSONObject e = new JSONObject();
                e.put("event_id", event.eventId);
                e.put("event_label", event.eventLabel);
                e.put("count", event.count);
                e.put("time", event.time);
                e.put("params", toJson(event.params));
                e.put("account_id", event.accountId);
                e.put("account_type", event.accountType);
                events.put(e);
            }
            s.put("events", events);
            // An ended session goes once all of its pages and events fitted in this upload.
            if (session.status != 1 && allPages[0] && allEvents[0]) {
                batch.endedSessions.add(session.sessionId);
            }
            sessions.put(s);
        }
        JSONArray errors = new JSONArray();
        for (ErrorReportItem item : store.loadErrorReports(MAX_BYTES, new boolean[1])) {
            JSONObject e = new JSONObject();
            e.put("time", item.errorRecord.time);
            e.put("message", new String(item.errorRecord.message, "UTF-8"));
            e.put("repeat", item.errorRecord.repeat);
            e.put("hash", item.errorRecord.shortHashCode);
            e.put("app_version", item.errorRecord.appVersion);
            errors.put(e);
            batch.errorIds.add(item.errorRecord.id);
        }
        if (batch.activityIds.isEmpty() && batch.eventIds.isEmpty() && batch.errorIds.isEmpty()
                && batch.endedSessions.isEmpty()) {
            return null;
        }
        JSONObject payload = new JSONObject();
        payload.put("app_id", LocationState.appId);
        payload.put("channel_id", LocationState.channelId);
        payload.put("device_id", DeviceIdentifier.getDeviceId(LocationState.context));
        payload.put("app_version", AppVersionInfo.getInstance().getVersionCode(LocationState.context));
        payload.put("os", "Android " + Build.VERSION.RELEASE);
        payload.put("model", Build.MODEL);
        if (LocationState.lastLocation != null) {
            JSONObject location = new JSONObject();
            location.put("latitude", LocationState.lastLocation.getLatitude());
            location.put("longitude", LocationState.lastLocation.getLongitude());
            location.put("time", LocationState.lastLocation.getTime());
            payload.put("location", location);
        }
        payload.put("sessions", sessions);
        payload.put("errors", errors);
        return payload;
    }

    private static JSONObject toJson(Map<String, Object> params) throws Exception {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        }
        return json;
    }

    void handleResult(RequestResult result) {
        sending = false;
        DataCollector.sendPending = false;
        int status = result.bundle.getInt("statusCode", 0);
        if (status == 200 && result.tag instanceof Batch) {
            Batch batch = (Batch) result.tag;
            EventStore store = SkyEyeDatabase.getInstance();
            store.deleteByIds(EventStore.ACTIVITY_TABLE, batch.activityIds);
            store.deleteByIds(EventStore.APP_EVENT_TABLE, batch.eventIds);
            store.deleteByIds(EventStore.ERROR_REPORT_TABLE, batch.errorIds);
            for (String pv : batch.endedSessions) {
                store.deleteActivities(pv);
                store.deleteAppEvents(pv);
                store.deleteSession(pv);
            }
        }
        EventDispatcher.getInstance().dispatch(new ReportEvent("upload", status));
        schedule(interval());
    }
}
