/*
 * Receives MiPush SDK callbacks and forwards their data to PushService.receivePushInfo as Intents
 * addressed to GexinServiceimpl, each tagged "pushType_xiaomi". Pass-through, clicked and arrived
 * messages carry the message content under "payload"; the two notification events also carry a
 * "messageType" that names the event. Registration results carry the stored registration id under
 * "clientid". When the SDK asks for runtime permissions on API 23 or later, and the app targets 23
 * or later, the receiver requests them. It re-registers through MiPushClient once they are
 * granted, or after the user returns from the settings screen.
 */
package com.miravex.autohome.business.push.xiaomi.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Setting;
import com.calbedor.commonlib.tools.PermissionTextUtils;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.mainlib.common.permission.rationales.RuntimeRationale;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.miravex.autohome.business.push.service.GexinServiceimpl;
import com.miravex.autohome.business.push.service.PushService;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 接收小米推送的回调，并转发给推送服务处理。
 */
public class XiaomiMessageReceiver extends PushMessageReceiver {

    /**
     * Set only by a successful "register" result on this receiver instance; any other result keeps
     * the earlier value, which stays null unless an earlier success on the same instance set it.
     */
    private String mRegId;
    private static final String TOKEN = "clientid";
    private static final String GEXIN_TRASMISSIONMSG = "payload";
    public static final String XIAOMIPUSH = "xiaomipush";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
        Log.e(XIAOMIPUSH, "onReceivePassThroughMessage:" + message.toString());
        Log.v(XIAOMIPUSH, "onReceivePassThroughMessage is called. " + message.toString());
        String content = message.getContent();
        Intent intent = new Intent(context, GexinServiceimpl.class);
        intent.putExtra("pushType", "pushType_xiaomi");
        intent.putExtra(GEXIN_TRASMISSIONMSG, content);
        // Unlike the clicked and arrived callbacks, pass-through messages send no "messageType"
        // extra.
        PushService.receivePushInfo(context, intent);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        Log.e(XIAOMIPUSH, "onNotificationMessageClicked:" + message.toString());
        Log.v(XIAOMIPUSH, "onNotificationMessageClicked is called. " + message.toString());
        String content = message.getContent();
        Intent intent = new Intent(context, GexinServiceimpl.class);
        intent.putExtra(GEXIN_TRASMISSIONMSG, content);
        intent.putExtra("pushType", "pushType_xiaomi");
        intent.putExtra("messageType", "xiaomi_NotificationMessageClicked");
        PushService.receivePushInfo(context, intent);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        Log.e(XIAOMIPUSH, "onNotificationMessageArrived:" + message.toString());
        Log.v(XIAOMIPUSH, "onNotificationMessageArrived is called. " + message.toString());
        String content = message.getContent();
        Intent intent = new Intent(context, GexinServiceimpl.class);
        intent.putExtra(GEXIN_TRASMISSIONMSG, content);
        intent.putExtra("pushType", "pushType_xiaomi");
        intent.putExtra("messageType", "xiaomi_NotificationMessageArrived");
        PushService.receivePushInfo(context, intent);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
        Log.e(XIAOMIPUSH, "onCommandResult:" + message.toString());
        Log.v(XIAOMIPUSH, "onCommandResult is called. " + message.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
        Log.e(XIAOMIPUSH, "onReceiveRegisterResult:" + message.toString());
        Log.v(XIAOMIPUSH, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The token is the first command argument, or null when the list is null or empty.
        String token = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;
        String log;
        if ("register".equals(command)) {
            // Only a zero result code on a "register" command stores the token; a non-zero code
            // leaves mRegId unchanged and logs the failure text.
            if (message.getResultCode() == 0L) {
                mRegId = token;
                log = "注册成功";
            } else {
                log = "注册失败";
            }
        } else {
            // For any command other than "register", the log text is the SDK's reason string.
            log = message.getReason();
        }
        Log.v(XIAOMIPUSH, "onReceiveRegisterResult is called. " + log + "token= " + mRegId);
        Intent intent = new Intent(context, GexinServiceimpl.class);
        intent.putExtra("pushType", "pushType_xiaomi");
        // The Intent is sent whatever the outcome, so "clientid" can be null after a failed first
        // registration.
        intent.putExtra(TOKEN, mRegId);

        PushService.receivePushInfo(context, intent);
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);
        Log.e(XIAOMIPUSH, "onRequirePermissions is called. need permission" + arrayToString(permissions));
        // Both checks are needed: runtime permission requests exist only from API 23, and apps
        // targeting an SDK below 23 receive their permissions at install time.
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.getApplicationInfo().targetSdkVersion >= 23) {
                // The application context from AHBaseApplication is passed instead of the
                // callback's context, so the whole permission flow, including its dialogs, runs
                // with that context.
                requestPermissions(AHBaseApplication.getContext(), permissions);
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static String getSimpleDate() {
        // "hh" is the 12-hour clock with no AM/PM marker, so 13:05:09 and 01:05:09 both format as
        // 01:05:09.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }

    public String arrayToString(String[] args) {
        // The result starts and ends with a space; for {"a","b"} it is " a b ".
        String output = " ";
        for (String arg : args) {
            output += arg + " ";
        }
        return output;
    }

    protected void requestPermissions(final Context context, String[] permissions) {
        // A grant re-registers right away. A denial shows a dialog only when at least one
        // permission is permanently denied; a denial that can still be retried does nothing.
        AHPermission.with(context).runtime().permission(permissions)
                .rationale(new RuntimeRationale()).onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        reInitPush(context);

                    }
                }).onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (AHPermission.hasAlwaysDeniedPermission(context, permissions)) {
                            AHCustomDialog.showOKAndCancelDialog(context, "提示",
                                    PermissionTextUtils.join(context, permissions), "同意",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Returning from the settings screen calls reInitPush
                                            // whether or not the user granted anything there.
                                            AHPermission.with(context).runtime().setting().onComeback(new Setting.Action() {
                                                        @Override
                                                        public void onAction() {
                                                            reInitPush(context);
                                                        }
                                                    })
                                                    .start();
                                        }
                                    }, "取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });
                        }
                    }
                }).start();
    }


    private void reInitPush(Context context) {
        // Registration runs asynchronously; its result arrives later in onReceiveRegisterResult,
        // which updates mRegId and forwards it.
        MiPushClient
                .registerPush(context, "YOUR_MI_APP_ID",
                        "YOUR_MI_APP_KEY");
    }


}
