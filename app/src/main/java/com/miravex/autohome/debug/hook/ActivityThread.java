package com.miravex.autohome.debug.hook;

import android.app.Instrumentation;
import android.os.Handler;
import android.os.Message;

import com.calbedor.framework.tools.L;
import com.miravex.autohome.debug.hook.Utils.RefInvoker;

/**
 * 宿主 android.app.ActivityThread 的 hook：换上 InstrumentionWrapper，以及在主消息循环里检查它是否还在
 */
public class ActivityThread {

    private static final String CLASS_ACTIVITY_THREAD = "android.app.ActivityThread";

    private static Object currentActivityThread() {
        return RefInvoker.invokeMethod(null, CLASS_ACTIVITY_THREAD, "currentActivityThread", new Class<?>[0], new Object[0]);
    }

    /**
     * 把宿主的 mInstrumentation 换成 InstrumentionWrapper；已经换过时不再包一层
     */
    public static void wrapInstrumentation(String reason) {
        Object activityThread = currentActivityThread();
        if (activityThread == null) {
            return;
        }
        Instrumentation original = (Instrumentation) RefInvoker.getFieldObject(activityThread, CLASS_ACTIVITY_THREAD, "mInstrumentation");
        if (original == null || original instanceof InstrumentionWrapper) {
            return;
        }
        L.d("wrapInstrumentation: " + reason);
        RefInvoker.setFieldObject(activityThread, CLASS_ACTIVITY_THREAD, "mInstrumentation", new InstrumentionWrapper(original, reason));
    }

    /**
     * 给宿主主线程的 Handler 设回调：每条消息处理前确认 Instrumentation 仍被包着，消息照常处理
     */
    public static void wrapHandler(final String reason) {
        Object activityThread = currentActivityThread();
        if (activityThread == null) {
            return;
        }
        Handler handler = (Handler) RefInvoker.getFieldObject(activityThread, CLASS_ACTIVITY_THREAD, "mH");
        if (handler == null) {
            return;
        }
        RefInvoker.setFieldObject(handler, Handler.class.getName(), "mCallback", new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                wrapInstrumentation(reason);
                return false;
            }
        });
    }
}
