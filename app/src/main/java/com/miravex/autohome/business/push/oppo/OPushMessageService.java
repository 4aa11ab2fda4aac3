/*
 * Push service subclass for the OPPO HeyTap SDK that adds debug logging to all three message
 * callbacks. Each override calls the superclass first, so the SDK's own handling runs unchanged,
 * and then logs the message's toString under the tag OPush. Nothing is forwarded into the app's
 * own push pipeline from here.
 */
package com.miravex.autohome.business.push.oppo;

import android.content.Context;

import com.calbedor.mainlib.common.util.LogUtil;
import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.CommandMessage;
import com.heytap.mcssdk.mode.SptDataMessage;

public class OPushMessageService extends PushService {
    private static final String TAG = "OPush";

    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context, appMessage);
        LogUtil.d(TAG, "OPushMessageService >> processMessage appMessage " + appMessage.toString());
    }

    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        super.processMessage(context, sptDataMessage);
        LogUtil.d(TAG, "OPushMessageService >> processMessage " + sptDataMessage.toString());
    }

    @Override
    public void processMessage(Context context, CommandMessage commandMessage) {
        super.processMessage(context, commandMessage);
        LogUtil.d(TAG, "OPushMessageService >> processMessage commandMessage:" + commandMessage.toString());
    }
}
