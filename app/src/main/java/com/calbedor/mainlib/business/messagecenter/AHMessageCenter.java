/*
 * Bridges events between the Flutter and React Native sides of the app in both directions. A
 * Flutter message id of the form prefix/module/event is split into an RN module and an event id.
 * Its map body is converted to a Bundle and handed to the RN event manager. In the other
 * direction, an RN module and event id are joined back into the same id form, and the body map is
 * posted to the main thread for Flutter. Both public entry points swallow every failure in release
 * builds and rethrow it wrapped only in debug builds.
 */
package com.calbedor.mainlib.business.messagecenter;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.calbedor.mainlib.business.flutter.FlutterMesssageHelper;
import com.calbedor.mainlib.business.flutter.message.AHFlutterMessageListener;
import com.calbedor.mainlib.business.reactnative.module.event.AHRNEventManger;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.HashMap;
import java.util.Map;

public class AHMessageCenter {

    private static final String TAG = AHMessageCenter.class.getSimpleName();
    private static final String MESSAGE_PREFIX = "autohome://message/";

    /*
     * 支持Flutter向RN发送消息
     * _id : 消息唯一id :autohome://message/{自定义model}/{自定event} ，后续rn通过宿主的回调传出的参数
     *       拆分model、eventId，集合指定的数据  通知相关的页面（RN里面的model需要与Flutter一致）
     * body ：发送给RN的参数；
     * */
    public static void forwardFlutterMessage(String id, Map<String, Object> body) {
        // Any exception from conversion, parsing or dispatch ends up here. It surfaces as a
        // RuntimeException only when the debug flag is on, so release callers never see it.
        try {
            sendToRn(id, body);
        } catch (Throwable e) {
            if (AHClientConfig.getInstance().isDebug()) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void sendToRn(String id, Map<String, Object> body) {
        Bundle bundle = new Bundle();
        bundle = map2Bundle(body);
        // An id whose path has no second slash yields null, so the message is logged in debug and
        // dropped without reaching RN.
        AHMessage ahMessage = parseMessage(id);
        if (ahMessage == null) {
            if (AHClientConfig.getInstance().isDebug()) {
                LogUtil.w(TAG, "FutterToRn, but non-Rn-format-id:" + id);
            }
            return;
        }
        LogUtil.w(TAG, "sendToRn, eventId:"
                + ahMessage.getEventId() + "; module:" + ahMessage.getModule() + "; Bundle:" + bundle.toString());
        AHRNEventManger.getInstance().sendMessage(ahMessage.getEventId(), ahMessage.getModule(), bundle);
    }

    /**
     * Goes through a WritableNativeMap because Arguments.toBundle takes a ReadableMap, not a plain
     * Java map.
     */
    private static Bundle map2Bundle(Map<String, Object> body) {
        WritableNativeMap writableNativeMap = Arguments.makeNativeMap(body);
        return Arguments.toBundle(writableNativeMap);
    }

    private static AHMessage parseMessage(String id) {
        AHMessage ahMessage = new AHMessage();
        Uri uri = Uri.parse(id);
        String pathInfo = uri.getPath();
        int lastPathIndex = pathInfo.lastIndexOf('/');
        if (lastPathIndex > 0) {
            String model = pathInfo.substring(1, lastPathIndex);
            String eventId = pathInfo.substring(lastPathIndex + 1);
            ahMessage.setModule(model);
            ahMessage.setEventId(eventId);
            LogUtil.i(TAG, "parseMessage:" + ahMessage.toString());

        } else {
            return null;
        }
        return ahMessage;
    }

    /*
     * 支持RN向Flutter发送消息
     * model : RN 里面的消息model
     * eventId ：RN 发送消息的事件id ，如：sendEventWithNameAndParams("RNShareManager", { entTagId: entId, eventId: "sendShareSuccess", result: result, companyName: entName, shareAmount: shareAmount, adTag: entTag, params: params });
     * body ：发送给Flutter的参数；
     * */
    public static void forwardRnMessage(String model, String eventId, ReadableMap body) {
        try {
            String id = wrapRnMessageId(model, eventId);
            // A null body becomes an empty map rather than a null payload.
            HashMap<String, Object> dataMap = new HashMap<>();
            if (body != null) {
                dataMap = body.toHashMap();
            }
            sendToFlutter(id, dataMap);
        } catch (Throwable e) {
            if (AHClientConfig.getInstance().isDebug()) {
                throw new RuntimeException(e);
            }
        }
    }

    private static String wrapRnMessageId(String model, String eventId) {
        StringBuilder builder = new StringBuilder();
        builder.append(MESSAGE_PREFIX).append(model).append("/").append(eventId);
        return builder.toString();
    }

    private static void sendToFlutter(final String id, final HashMap<String, Object> body) {
        if (AHClientConfig.getInstance().isDebug()) {
            LogUtil.i(TAG, "sendToFlutter, id: " + id + "; body:" + body);
        }
        // Posting to a main-looper Handler makes the Flutter send run on the UI thread, whatever
        // thread the RN call arrived on.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                FlutterMesssageHelper.send(id, body, new AHFlutterMessageListener() {
                    @Override
                    public void reply(Object params) {
                        // The reply is only logged and nothing goes back to RN.
                        if (params != null) {
                            LogUtil.i("", "Flutter.reply: " + params.toString());
                        }
                    }
                });
            }
        });
    }
}
