/*
 * Lazily creates one shared instance and reports push-service wake-ups as an analytics event. The
 * event's argv parameter is a JSON string that holds a fixed source and, under the key count, the
 * given packageNames.
 */
package com.calbedor.mainlib.business.sdk.util;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * jpush唤醒工具
 */
public class AHPushUtil {
    private static volatile AHPushUtil instance;

    public static AHPushUtil getInstance() {
        // Double-checked locking: because instance is volatile, the second null check inside the
        // lock sees a fully built object.
        if (instance == null) {
            synchronized (AHPushUtil.class) {
                if (instance == null) {
                    instance = new AHPushUtil();
                }
            }
        }
        return instance;
    }

    // push_service_wakeup
    public void reportJPushServiceWakeUp(String packageNames) {
        JSONObject argvJsonObj = new JSONObject();
        try {
            argvJsonObj.put("source", "jiguang");
            argvJsonObj.put("count", packageNames);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String argv = argvJsonObj.toString();
        UmsParams params = new UmsParams();
        params.put("argv", argv);
        UmsAnalytics.postEventWithSpecialParams("push_service_wakeup", params);
    }
}
