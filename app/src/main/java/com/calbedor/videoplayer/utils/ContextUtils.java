package com.calbedor.videoplayer.utils;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;

/**
 * The application context of this process, for player code that has no context of its own.
 */
public class ContextUtils {

    private static Context sApplicationContext;

    public static Context getApplicationContext() {
        if (sApplicationContext == null) {
            try {
                Method method = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
                Application application = (Application) method.invoke(null);
                if (application != null) {
                    sApplicationContext = application.getApplicationContext();
                }
            } catch (Exception e) {
                LogUtil.e("ContextUtils", "no current application: " + e);
            }
        }
        return sApplicationContext;
    }
}
