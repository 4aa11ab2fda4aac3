/*
 * Handles the push SDK's broadcast by reading the action code from the extras. Unless
 * MIUIUtils.isBrand() is true, it forwards a pass-through payload or a client id to
 * PushService.receivePushInfo as an Intent for GexinServiceimpl with pushType "pushType_gexin". A
 * third action only logs its task fields, and any other action is ignored.
 */
package com.miravex.autohome.business.push.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.MIUIUtils;

public class GexinSdkMsgReceiver extends BroadcastReceiver {

    private final static String TAG = "GexinSdkMsgReceiver";

    private static final String GEXIN_CLIENTID = "clientid";
    private static final String GEXIN_TRASMISSIONMSG = "payload";
    private static final String GEXIN_ACTION = "action";
    private static final String GEXIN_APPID = "appid";
    private static final String GEXIN_TASKID = "taskid";
    private static final String GEXIN_ACTIONID = "actionid";
    private static final String GEXIN_RESULT = "result";
    private static final String GEXIN_TIMESTAMP = "timestamp";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent must carry extras, because they are read here with no null check.
        Bundle bundle = intent.getExtras();
        LogUtil.d(TAG, "onReceive() action=" + bundle.getInt(GEXIN_ACTION));
        LogUtil.d(TAG, "bundle.getInt(Consts.CMD_ACTION)=" + bundle.getInt(GEXIN_ACTION));
        // On brand ROMs every action is dropped before the switch, so neither a payload nor a
        // client id reaches PushService.
        if (MIUIUtils.isBrand()) {//是否是品牌机
            LogUtil.d(TAG, "onReceive() is brand rom, return!");
            return;
        }
        switch (bundle.getInt(GEXIN_ACTION)) {
            case 10001: {
                // 获取透传数据
                byte[] payload = bundle.getByteArray(GEXIN_TRASMISSIONMSG);
                if (payload != null) {
                    String data = new String(payload);
                    LogUtil.d(TAG, "Got Payload:" + data);

                    // Only the payload is forwarded here; unlike the client-id branch, no clientid
                    // extra is set.
                    Intent intentExtra = new Intent(context, GexinServiceimpl.class);
                    intentExtra.putExtra("pushType", "pushType_gexin");
                    intentExtra.putExtra(GEXIN_TRASMISSIONMSG, data);
                    PushService.receivePushInfo(context, intentExtra);
                } else {
                    LogUtil.d(TAG, "Got Payload:null");
                }
                break;
            }
            case 10002: {
                // 获取ClientID(CID)
                String cid = bundle.getString(GEXIN_CLIENTID);
                LogUtil.d(TAG, "GET_CLIENTID:" + cid);
                // The client id is forwarded even when it is null or empty. GexinIntentService, by
                // contrast, drops empty ids.
                Intent intentExtra = new Intent(context, GexinServiceimpl.class);
                intentExtra.putExtra("pushType", "pushType_gexin");
                intentExtra.putExtra(GEXIN_CLIENTID, cid);
                PushService.receivePushInfo(context, intentExtra);
                break;
            }
            // This action's fields are only logged, and nothing is forwarded.
            case 10006:
                String appid = bundle.getString(GEXIN_APPID);
                String taskid = bundle.getString(GEXIN_TASKID);
                String actionid = bundle.getString(GEXIN_ACTIONID);
                String result = bundle.getString(GEXIN_RESULT);
                long timestamp = bundle.getLong(GEXIN_TIMESTAMP);
                LogUtil.d(TAG, "appid:" + appid);
                LogUtil.d(TAG, "taskid:" + taskid);
                LogUtil.d(TAG, "actionid:" + actionid);
                LogUtil.d(TAG, "result:" + result);
                LogUtil.d(TAG, "timestamp:" + timestamp);

                break;
        }
    }

}
