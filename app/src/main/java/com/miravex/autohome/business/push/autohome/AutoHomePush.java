/*
 * Turns autohome push payloads and push registration into intents addressed to GexinServiceimpl
 * and hands them to PushService.receivePushInfo, tagged with the autohome push type. Incoming
 * payloads are filtered by whether the app is in the foreground. A single shared instance is
 * created lazily.
 */
package com.miravex.autohome.business.push.autohome;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.miravex.autohome.business.push.service.GexinServiceimpl;
import com.miravex.autohome.business.push.service.PushService;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoHomePush {

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile AutoHomePush instance;

    public static AutoHomePush getInstance() {
        if (instance == null) {
            synchronized (AutoHomePush.class) {
                if (instance == null) {
                    instance = new AutoHomePush();
                }
            }
        }
        return instance;
    }

    public void receivePushMsg(Context context, String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        // In the foreground, only payloads whose "inapp" field is 1 go through; a missing field
        // gives 0 from optInt, and malformed JSON is caught, so both are dropped. In the
        // background every non-empty payload is delivered unparsed.
        if (AHBaseApplication.getInstance().isForeground()) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                int inApp = jsonObject.optInt("inapp");
                if (inApp == 1) {
                    dealWithPushMsg(context, data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            dealWithPushMsg(context, data);
        }
    }

    private void dealWithPushMsg(Context context, String data) {
        Intent intent = new Intent(context, GexinServiceimpl.class);
        intent.putExtra("payload", data);
        intent.putExtra("pushType", "pushType_autohome");
        intent.putExtra("messageType", "autohome_NotificationMessageArrived");
        PushService.receivePushInfo(context, intent);
    }

    public void registerAutoHomePush(Context context) {
        Intent intent = new Intent(context, GexinServiceimpl.class);
        intent.putExtra("pushType", "pushType_autohome");
        // The device id is sent as the client id.
        intent.putExtra("clientid", AHDeviceUtils.getDeviceId(AHBaseApplication.getContext()));
        PushService.receivePushInfo(context, intent);
    }

}
