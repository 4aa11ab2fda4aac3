/*
 * Receives vivo push SDK callbacks. A notification click is repackaged as an Intent addressed to
 * GexinServiceimpl, with the skip content as "payload" and tags for push type and message type,
 * and is passed to PushService.receivePushInfo. A non-empty registration id is logged and placed
 * into an Intent under "clientid".
 */
package com.miravex.autohome.business.push.vivo.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miravex.autohome.business.push.service.GexinServiceimpl;
import com.miravex.autohome.business.push.service.PushService;
import com.miravex.autohome.util.LogUtil;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoMessageReceiver extends OpenClientPushMessageReceiver {
    private static final String TAG = "GexinServiceimpl";

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        String content = msg.getSkipContent();
        LogUtil.i(TAG,"vivoMessageReceiver 通知点击 msgId :" + msg.getMsgId() + " content:" + content);
        Intent intent = new Intent(context, GexinServiceimpl.class);
        intent.putExtra("payload", content);
        intent.putExtra("pushType", "pushType_vpush");
        intent.putExtra("messageType", "vivo_NotificationMessageClicked");
        // Like the Xiaomi receiver, this hands over the context and an Intent naming
        // GexinServiceimpl instead of starting that component itself.
        PushService.receivePushInfo(context, intent);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        LogUtil.e(TAG,"vivoMessageReceiver regId:" + regId);
        if (!TextUtils.isEmpty(regId)) {
            Intent intent = new Intent(context, GexinServiceimpl.class);
            intent.putExtra("pushType", "pushType_vpush");
            intent.putExtra("clientid", regId);

        }
    }
}
