/*
 * Broadcast receiver that logs the action and the "content" string extra of each intent it
 * receives, at error level; a null intent is ignored, and nothing else is read or returned.
 */
package com.miravex.autohome.opensdk.share.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 用于独立第三方应用：注册广播，接受应用端分享后的返回信息
 * 如果应用不进行显示提示，可以不用进行注册，可以们可以不做处理
 */
public class RegisterBroadCast extends BroadcastReceiver {


    private static final String TAG = RegisterBroadCast.class.getSimpleName();


    /**
     * 可以在第三方应用中，显示提示信息
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            String msg = intent.getStringExtra("content");
            Log.e(TAG, "action " + action + "  content " + msg);
        }
    }
}
