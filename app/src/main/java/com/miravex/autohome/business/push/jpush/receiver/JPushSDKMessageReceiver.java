/*
 * Receives JPush SDK results for tag, tag-check and alias operations and only writes each one to
 * the debug log; it keeps no state and passes nothing on.
 */
package com.miravex.autohome.business.push.jpush.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.calbedor.mainlib.common.util.LogUtil;

public class JPushSDKMessageReceiver extends JPushMessageReceiver {

    /**
     * All three callbacks share this log tag, so their output can be filtered together.
     */
    private static final String TAG = "jpushMessage";

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        LogUtil.d(TAG, "[JPushSDKMessageReceiver] onTagOperatorResult " + jPushMessage.toString());
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        LogUtil.d(TAG, "[JPushSDKMessageReceiver] onCheckTagOperatorResult " + jPushMessage.toString());
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        LogUtil.d(TAG, "[JPushSDKMessageReceiver] onAliasOperatorResult " + jPushMessage.toString());
    }

}
