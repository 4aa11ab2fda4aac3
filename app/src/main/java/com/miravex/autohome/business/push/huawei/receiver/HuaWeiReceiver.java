/*
 * Receives Huawei push callbacks and forwards them into the shared push pipeline. A new token and
 * a pass-through message are each wrapped in an intent aimed at GexinServiceimpl, tagged with
 * pushType "pushType_huawei", and handed to PushService.receivePushInfo. Tokens are also stored
 * through GexinConfigData. Notification open or button-click events cancel the shown notification
 * by id and are then passed on to the superclass.
 */
package com.miravex.autohome.business.push.huawei.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calbedor.mainlib.utils.GexinConfigData;
import com.miravex.autohome.business.push.service.GexinServiceimpl;
import com.miravex.autohome.business.push.service.PushService;
import com.huawei.hms.support.api.push.PushReceiver;

public class HuaWeiReceiver extends PushReceiver {
    private static final String TAG = "GexinServiceimpl";
    /**
     * These are the same extra keys the Meizu receiver uses, "clientid" for tokens and "payload"
     * for messages, so both vendors' intents share one extra layout.
     */
    private static final String TOKEN = "clientid";
    private static final String GEXIN_TRASMISSIONMSG = "payload";


    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + token + "," + "belongId = " + belongId;

        Log.i(TAG, "onToken content:" + content);

        Intent intent = new Intent(context, GexinServiceimpl.class);
        intent.putExtra("pushType",   "pushType_huawei");
        intent.putExtra(TOKEN, token);
        PushService.receivePushInfo(context, intent);
        GexinConfigData.writeDeviceToken("pushType_huawei", token);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // Payload bytes are decoded as UTF-8. Any failure here or in dispatch is only printed,
            // and the method still returns false.
            String content = new String(msg, "UTF-8");
            Log.i(TAG, "onPushMsg content:" + content);

            Intent intent = new Intent(context, GexinServiceimpl.class);
            intent.putExtra("pushType",   "pushType_huawei");
            intent.putExtra(GEXIN_TRASMISSIONMSG, content);
            PushService.receivePushInfo(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        Log.i(TAG, "onEvent event:" + event);
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            int notifyId = extras.getInt("pushNotifyId", 0);
            // A missing id reads as the default 0, and then nothing is cancelled.
            if (0 != notifyId) {
                NotificationManager manger = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                manger.cancel(notifyId);
            }
            String content = extras.getString("pushMsg");
            Log.i(TAG, "收到通知附加消息： " + content);
        }
        super.onEvent(context, event, extras);
    }
}
