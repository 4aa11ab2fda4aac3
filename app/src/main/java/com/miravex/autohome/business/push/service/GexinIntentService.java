/*
 * Receives callbacks from the push SDK's intent service and forwards the two that carry data, a
 * new client id and a pass-through message, to PushService.receivePushInfo. Each is sent as an
 * Intent aimed at GexinServiceimpl with pushType "pushType_gexin". Process id, online state,
 * command results, and notification arrival or click are only logged. PushService then decides how
 * the Intent is delivered.
 */
package com.miravex.autohome.business.push.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.miravex.autohome.util.LogUtil;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GexinIntentService extends GTIntentService {

    /**
     * This TAG matches the tag that PushService and UnRegisterDeviceServant log under, so the
     * whole flow shows up in one log filter.
     */
    private final static String TAG = "GexinServiceimpl";
    private static final String GEXIN_CLIENTID = "clientid";
    private static final String GEXIN_TRASMISSIONMSG = "payload";

    private static int cnt;


    public GexinIntentService() {
        super();
        LogUtil.d(TAG, "GexinIntentService cons");
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtil.d(TAG, "Gexin onReceiveServicePid -> " + pid);
    }

    /**
     * 注册完成
     *
     * @param context
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtil.e(TAG, "Gexin onReceiveClientId -> " + clientid);
        // Empty or null client ids are dropped; any other id is forwarded under the "clientid"
        // extra.
        if (!TextUtils.isEmpty(clientid)) {
            Intent intent = new Intent(context, GexinServiceimpl.class);
            intent.putExtra("pushType", "pushType_gexin");
            intent.putExtra(GEXIN_CLIENTID, clientid);
            PushService.receivePushInfo(context, intent);
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        // Task and message ids are read only for debug logging.
        if (AHClientConfig.getInstance().isDebug()) {
            String taskId = msg.getTaskId();
            String messageId = msg.getMessageId();
            LogUtil.d(TAG, "onReceiveMessageData -> " + "pkg:" + pkg
                    + " taskId = " + taskId + " messageId:" + messageId);
        }
        if (payload == null) {
            LogUtil.e(TAG, "receiver payload = null");
        } else {
            String cid = msg.getClientId();
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            // The text is sent as the "payload" extra together with the client id, and the client
            // id is not checked here.
            String data = new String(payload);
            LogUtil.e(TAG, "pushType_gexin receiver payload = " + data);
            Intent intent = new Intent(context, GexinServiceimpl.class);
            intent.putExtra("pushType", "pushType_gexin");
            intent.putExtra(GEXIN_CLIENTID, cid);
            intent.putExtra(GEXIN_TRASMISSIONMSG, data);
            PushService.receivePushInfo(context, intent);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtil.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        // Command results are logged with their action code and not acted on.
        int action = cmdMessage.getAction();
        String text = "onReceiveCommandResult -> action:" + action + " cmdMessage:" + cmdMessage;
        LogUtil.d(TAG, text);
    }

    /**
     * Notification arrivals and clicks only log the message fields; neither is forwarded to
     * PushService.
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        String title = msg.getTitle();
        String content = msg.getContent();
        LogUtil.d(TAG, "onNotificationMessageArrived -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = "
                + messageid + "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = " + title + "\ncontent = " + content);

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        String title = msg.getTitle();
        String content = msg.getContent();
        LogUtil.d(TAG, "onNotificationMessageClicked -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = "
                + messageid + "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = " + title + "\ncontent = " + content);
    }

}
