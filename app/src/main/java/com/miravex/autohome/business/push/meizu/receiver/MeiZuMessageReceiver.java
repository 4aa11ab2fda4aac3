/*
 * Receives Meizu push callbacks, forwards registration tokens and clicked-notification payloads
 * into the shared push pipeline, and reports each arrived notification. Forwarded data travels as
 * an intent aimed at GexinServiceimpl, with pushType "pushType_meizu", and is handed to
 * PushService.receivePushInfo. The token is also stored through GexinConfigData, and
 * onNotificationArrived reads it back for its report. The remaining status callbacks only log, and
 * onUpdateNotificationBuilder sets the status bar icon for Meizu notifications.
 */
package com.miravex.autohome.business.push.meizu.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.GexinConfigData;
import com.miravex.autohome.R;
import com.miravex.autohome.business.push.request.MeiZuPushReceivePostTask;
import com.miravex.autohome.business.push.service.GexinServiceimpl;
import com.miravex.autohome.business.push.service.PushService;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class MeiZuMessageReceiver extends MzPushMessageReceiver {
    
    private static final String TAG = "GexinServiceimpl";
    private static final String TOKEN = "clientid";
    private static final String TRASMISSIONMSG = "payload";
    
    @Override
    public void onRegister(Context context, String token) {
        // An empty or null token is treated as a failed registration: it is logged, and it is
        // neither dispatched nor stored.
        if (!TextUtils.isEmpty(token)) {
            LogUtil.e(TAG, "onRegister result 注册成功 token:" + token);
            Intent intent = new Intent(context, GexinServiceimpl.class);
            intent.putExtra("pushType",   "pushType_meizu");
            intent.putExtra(TOKEN, token);
            PushService.receivePushInfo(context, intent);
            // Here the token is stored after dispatch, while onRegisterStatus stores it before
            // dispatch; both paths end with the same stored value.
            GexinConfigData.writeDeviceToken("pushType_meizu", token);
        }else{
            LogUtil.e(TAG, "onRegister result 注册失败");
        }
    }

    @Override
    public void onMessage(Context context, String message) {
        // Pass-through messages are only logged here and, unlike Huawei ones, are not forwarded.
        LogUtil.i(TAG, "MeiZuMessageReceiver onRegister s:" + message);
    }

    @Override
    public void onUnRegister(Context context, boolean success) {
        LogUtil.i(TAG, "onUnRegister success:" + success);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        if (pushSwitchStatus != null) {
            LogUtil.i(TAG, "onPushStatus token:" + pushSwitchStatus.getPushId() + " message:"
                + pushSwitchStatus.getMessage());
        }
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // This is a second route by which a token arrives. It repeats the storage and dispatch of
        // onRegister for a non-empty push id, and skips both when the status is null or the id is
        // empty.
        if (registerStatus != null) {
            String token = registerStatus.getPushId();
            LogUtil.i(TAG, "onRegisterStatus token:" + token + " message:"
                + registerStatus.getMessage());    
            if(TextUtils.isEmpty(token)){
                return;
            }
            GexinConfigData.writeDeviceToken("pushType_meizu", token);
            Intent intent = new Intent(context, GexinServiceimpl.class);
            intent.putExtra("pushType",   "pushType_meizu");
            intent.putExtra(TOKEN, token);
            PushService.receivePushInfo(context, intent);
        }
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        if (unRegisterStatus != null) {
            LogUtil.d(TAG, "onUnRegisterStatus code:"+ unRegisterStatus.getCode() + " message:" + unRegisterStatus.getMessage());
        }
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        if (subTagsStatus != null) {
            LogUtil.i(TAG, "onUnRegisterStatus code:"+ subTagsStatus.getCode() + "token:" +  subTagsStatus.getPushId() + " message:" + subTagsStatus.getMessage());
        }
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        if (subAliasStatus != null) {
            LogUtil.i(TAG, "onUnRegisterStatus code:"+ subAliasStatus.getCode() + "token:" +  subAliasStatus.getPushId() + " message:" + subAliasStatus.getMessage());
        }
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        if (mzPushMessage == null) {
            LogUtil.e(TAG, "onNotificationArrived is null");
            return;
        }
        //魅族推送服务在客户端收到消息时进行上报 start
        String clientId = GexinConfigData.getDeviceToken("pushType_meizu");
        // A null or empty lookup is replaced with an empty string, so the report task is always
        // given a non-null client id.
        if (TextUtils.isEmpty(clientId)) {
            clientId = "";
        }
        String mPushID = mzPushMessage.getTaskId();
        // Each arrived notification starts one report carrying the stored client id and the
        // message's task id.
        new MeiZuPushReceivePostTask(clientId, mPushID).execute("");
        //魅族推送服务在客户端收到消息时进行上报 end
        LogUtil.i(TAG, "onNotificationArrived taskId:" + mzPushMessage.getTaskId() + " tile:" + mzPushMessage.getTitle() + " content:" + mzPushMessage.getContent());
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        if (mzPushMessage == null) {
            LogUtil.e(TAG, "onNotificationClicked is null");
            return;
        }

        // Only the self-defined content string is forwarded; the title and task id are logged but
        // not sent on.
        String contentString = mzPushMessage.getSelfDefineContentString();
        LogUtil.e(TAG, "onNotificationClicked taskId:" + mzPushMessage.getTaskId() + " title" + mzPushMessage.getTitle() + " contentString:" + contentString);

        Intent intent = new Intent(context,GexinServiceimpl.class);
        intent.putExtra("pushType",   "pushType_meizu");
        intent.putExtra(TRASMISSIONMSG, contentString);
        // The messageType extra marks this intent as a clicked notification, which sets it apart
        // from the token intents; those carry a clientid extra instead of a payload.
        intent.putExtra("messageType","meizu_NotificationMessageClicked");
        PushService.receivePushInfo( context , intent );
    }

    @Override
    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {
        LogUtil.i(TAG, "onNotificationDeleted title:" + mzPushMessage.getTitle() + " taskId:" + mzPushMessage.getTaskId());
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        // Gives Meizu notifications the app's own small status bar icon from resources.
        pushNotificationBuilder.setStatusBarIcon(R.drawable.mz_push_notification_small_icon);
    }
}
