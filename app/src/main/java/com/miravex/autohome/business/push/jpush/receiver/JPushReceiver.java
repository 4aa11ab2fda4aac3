/*
 * Receives JPush broadcasts and branches on the intent action, first logging every extra through
 * printBundle. A registration ID or a custom message payload is packed into an Intent aimed at
 * GexinServiceimpl, tagged pushType_jpush, and handed to PushService.receivePushInfo. For a
 * received notification, the "url" field of its extra JSON is parsed and reported through
 * PushUtil. All other actions are only logged. Any exception inside onReceive is caught and
 * dropped; for example, a null extras bundle makes printBundle throw, so that intent is ignored.
 */
package com.miravex.autohome.business.push.jpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.mainlib.common.util.LogUtil;
import com.miravex.autohome.business.push.service.GexinServiceimpl;
import com.miravex.autohome.business.push.service.PushService;
import com.miravex.autohome.business.push.util.PushUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

    /**
     * The tag string is the Gexin service class name, so these lines show under that filter rather
     * than under this class's name.
     */
    private static final String TAG = "GexinServiceimpl";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            LogUtil.d(TAG, "[JPushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                LogUtil.d(TAG, "[JPushReceiver] 接收Registration Id : " + regId);

                // The Intent carries data to PushService.receivePushInfo; the pushType value marks
                // the source as JPush and "clientid" holds the registration ID.
                Intent service = new Intent(context, GexinServiceimpl.class);
                service.putExtra("pushType", "pushType_jpush");
                service.putExtra("clientid", regId);
                PushService.receivePushInfo(context, service);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                String msg = bundle.getString("cn.jpush.android.MESSAGE");
                LogUtil.d(TAG, "[JPushReceiver] 接收到推送下来的自定义消息: " + msg);
                processCustomMessage(context, msg);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                LogUtil.d(TAG, "[JPushReceiver] 接收到推送下来的通知");
                // getInt yields 0 when the extra is absent, so a logged ID of 0 can mean no ID was
                // sent.
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                LogUtil.d(TAG, "[JPushReceiver] 接收到推送下来的通知的ID: " + notificationId);
                try {
                    String msgBody = bundle.getString("cn.jpush.android.EXTRA");
                    LogUtil.d(TAG, "[JPushReceiver] ACTION_NOTIFICATION_RECEIVED" + msgBody);
                    JSONObject object = new JSONObject(msgBody);
                    // getString throws JSONException when "url" is missing, which the catch below
                    // handles, so no report is made; with {"url":"u"} the value u is parsed with
                    // pushType_jpush and then reported.
                    String url = object.getString("url");
                    PushUtil.reportReceivePush(PushUtil.parseData(url, "pushType_jpush"), "pushType_jpush");
                } catch (JSONException e) {
                    LogUtil.d(TAG, "[JPushReceiver] 接收到推送 解析异常" + e.toString());
                    e.printStackTrace();
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                LogUtil.d(TAG, "[JPushReceiver] 用户点击打开了通知");
                try {
                    // An opened notification is only logged; nothing is dispatched or reported
                    // here.
                    String msgBody = bundle.getString("cn.jpush.android.EXTRA");
                    LogUtil.d(TAG, "[JPushReceiver] 接收到新消息体内容  " + msgBody);
                } catch (Exception e) {
                    LogUtil.e(TAG, "[JPushReceiver] 新消息体内容解析异常 " + e.toString());
                    e.printStackTrace();
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LogUtil.d(TAG, "[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is absent.
                boolean boolValue = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LogUtil.w(TAG, "[JPushReceiver]" + intent.getAction() + " connected state change to " + boolValue);
            } else {
                LogUtil.d(TAG, "[JPushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // These two keys hold an int and a boolean, and Bundle.getString returns null for
            // non-String values, so they need typed getters.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // A missing or empty EXTRA adds no line to the output.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LogUtil.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    // Each top-level JSON field gets its own line with the outer key repeated, so
                    // {"a":"1","b":"2"} yields two lines.
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Invalid JSON adds nothing for this key beyond the error log.
                    LogUtil.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Any other value that is not a String prints as null.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        // Each entry begins with a newline; an empty bundle returns "".
        return sb.toString();
    }

    // hand the custom message payload to the push service
    private void processCustomMessage(Context context, String message) {
        // Built like the registration Intent, but the message goes under "payload" instead of
        // "clientid".
        Intent service = new Intent(context, GexinServiceimpl.class);
        service.putExtra("pushType", "pushType_jpush");
        service.putExtra("payload", message);
        PushService.receivePushInfo(context, service);
    }
}
