package com.pingan.anydoor.sdk.common.talkingdata;

import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.common.http.IAnydoorNetApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reports the anydoor view's events to the SDK's own event server at once (beside the analytics):
 * each event is {"eventId", "label", "time", "parameters"}, sent as a JSON array in "events".
 */
public class AppEventReporter {

    private static final AppEventReporter INSTANCE = new AppEventReporter();

    public static AppEventReporter getInstance() {
        return INSTANCE;
    }

    private String getReportUrl() {
        return "prd".equals(AnydoorInfoInternal.getInstance().environment)
                ? "https://api.plugin-service.example/maam/appEvent/report.do"
                : "https://stg.plugin-service.example:9041/maam/appEvent/report.do";
    }

    /** What every event says about the app and the device. */
    public Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        AnydoorInfoInternal info = AnydoorInfoInternal.getInstance();
        params.put("appId", info.appId == null ? "" : info.appId);
        params.put("deviceId", info.deviceId == null ? "" : info.deviceId);
        params.put("deviceType", info.deviceType == null ? "" : info.deviceType);
        params.put("appVersion", info.appVersion == null ? "" : info.appVersion);
        return params;
    }

    public Map<String, Object> createEventMap(String eventId, String label) {
        Map<String, Object> event = new HashMap<>();
        event.put("eventId", eventId);
        event.put("label", label);
        event.put("time", System.currentTimeMillis());
        return event;
    }

    /** Sends the events, each the JSON text of one event map. */
    public void reportEvents(List<String> events, INetCallback<String> callback) {
        if (events == null || events.isEmpty()) {
            return;
        }
        JSONArray array = new JSONArray();
        for (String event : events) {
            try {
                array.put(new JSONObject(event));
            } catch (Exception e) {
                // not an event
            }
        }
        Map<String, String> form = new HashMap<>();
        form.put("events", array.toString());
        NetAPI.getInstance().sendRequest(
                NetAPI.getInstance().create(IAnydoorNetApi.class).sendPostRequest(getReportUrl(), form),
                callback != null ? callback : new INetCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onFailed(int errorCode, String errMsg) {
                    }
                });
    }

    public void reportEventAsync(final String eventId, final String label, final Map<String, String> params,
                                 final INetCallback<String> callback) {
        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> event = createEventMap(eventId, label);
                Map<String, String> values = getCommonParams();
                if (params != null) {
                    values.putAll(params);
                }
                event.put("parameters", new JSONObject(values));
                reportEvents(java.util.Collections.singletonList(new JSONObject(event).toString()), callback);
            }
        });
    }
}
