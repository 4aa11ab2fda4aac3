package com.calbedor.framework.hook;

import android.os.Handler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Looks into the platform's ActivityThread, for the framework's diagnostics.
 */
public class ActivityThread {

    /**
     * The callback set on the main thread's handler (a plugin framework hooks it), or null.
     */
    public static Object getHandleCallBack() {
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method current = clazz.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Object thread = current.invoke(null);
            Field mH = clazz.getDeclaredField("mH");
            mH.setAccessible(true);
            Handler handler = (Handler) mH.get(thread);
            Field callback = Handler.class.getDeclaredField("mCallback");
            callback.setAccessible(true);
            return callback.get(handler);
        } catch (Throwable e) {
            return null;
        }
    }
}
