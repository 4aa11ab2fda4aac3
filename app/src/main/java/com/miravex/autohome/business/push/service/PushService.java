/*
 * Routes every incoming push Intent to the app's push handling and keeps the registry of
 * in-process callbacks. receivePushInfo picks one delivery path: starting the service, running
 * PushServiceModule directly, or handing the Intent to a registered callback. It then logs and
 * reports which path ran and how long it took. Callback registration and delivery share
 * CALLBACK_LOCK.
 */
package com.miravex.autohome.business.push.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.calbedor.mainlib.common.util.LogUtil;
import com.miravex.autohome.business.push.callback.IPushCallback;
import com.miravex.autohome.business.push.util.PushUtil;

import java.util.ArrayList;
import java.util.List;

public class PushService {

    /**
     * 推送消息的透传数据
     */
    private static final String KEY_MESSAGE = "payload";
    /**
     * 消息类型
     */
    private static final String KEY_MESSAGETYPE = "messageType";
    /**
     * 服务id
     */
    public static final String PUSH_SERVICE = "com.miravex.autohome.business.push.service.GexinServiceimpl";
    private static final String KEY_PUSH_TYPE = "pushType";
    private static final String KEY_TOKEN = "clientid";

    /**
     * Duplicates and null are accepted here. callBack skips null entries and stops at the first
     * non-null one.
     */
    private static List<IPushCallback> pushCallbacks = new ArrayList<>();
    private static final Object CALLBACK_LOCK = new Object();
    private static final int JOB_ID = 128368;

    /**
     * 统一接收推送信息
     *
     * @param context
     * @param intent
     */
    public static void receivePushInfo(@NonNull Context context, @NonNull Intent intent) {
        receivePushInfo(context, intent, false);
    }

    /**
     * @param context
     * @param intent
     * @param forceStartService true : always use startService
     */
    public static void receivePushInfo(@NonNull Context context, @NonNull Intent intent, boolean forceStartService) {

        try {
            long t0 = System.currentTimeMillis();
            String type;
            // Before Android O, or when forced, the Intent always goes through startService. From
            // O on, callBack is tried only when PushUtil.isServiceRunning reports PUSH_SERVICE as
            // running, because the || short-circuits. When the service is not running, or callBack
            // finds no callback, PushServiceModule runs the command directly.
            if (forceStartService || (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)) {
                type = "startService";
                context.startService(intent);
            } else {
                if (!PushUtil.isServiceRunning(context, PUSH_SERVICE) || !callBack(intent)) {
                    type = "doStartCommand";
                    new PushServiceModule(context).doStartCommand(intent);
                } else {
                    type = "callBack";
                }
            }
            String pushType = intent.getStringExtra(KEY_PUSH_TYPE);
            // The reported time covers only delivery; for example, it is 3 ms if startService
            // returns after 3 ms. The type value tells which of the three paths ran.
            long consumeTime = System.currentTimeMillis() - t0;
            LogUtil.e("GexinServiceimpl", "=====> 统一处理广播收到消息 pushType:" + pushType + " type:" + type
                    + " 耗时 " + consumeTime + "ms");
            PushUtil.report(context, type, pushType, consumeTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void registerPushCallback(IPushCallback callback) {
        synchronized (CALLBACK_LOCK) {
            pushCallbacks.add(callback);
        }
    }

    public static void unRegisterPushCallback(IPushCallback callback) {
        synchronized (CALLBACK_LOCK) {
            pushCallbacks.remove(callback);
        }
    }


    /**
     * Delivers the Intent to only the first non-null callback and returns true. A result of false
     * means nothing received the Intent.
     */
    public static boolean callBack(Intent intent) {
        Log.e("GexinServiceimpl", ">> PushService callBack pushCallbacks size:" + pushCallbacks.size());
        synchronized (CALLBACK_LOCK) {
            for (IPushCallback callback : pushCallbacks) {
                if (callback != null) {
                    callback.onReceive(intent);
                    return true;
                }
            }
        }
        return false;
    }
}
