/*
 * Wraps the Context calls that start, stop, bind and unbind services so that any Throwable is
 * printed and reported through PluginTracer instead of propagating. Both start methods first ask
 * PluginTracer.isPluginsInited and silently skip the call when it returns false; stop, bind and
 * unbind run without that check.
 */
package com.calbedor.mainlib.common.helper;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.support.annotation.RequiresApi;

public class PluginServiceHelper {

    public static void startService(Context context, Intent service) {
        if (!PluginTracer.isPluginsInited(context, null, service)) {
            return;
        }
        try {
            // setPackage changes the caller's Intent object and limits the start to this app's own
            // package.
            service.setPackage(context.getPackageName());
            context.startService(service);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            PluginTracer.pluginServiceExceptionMonitor(context, service, throwable);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void startForegroundService(Context context, Intent service) {
        if (!PluginTracer.isPluginsInited(context, null, service)) {
            return;
        }

        try {
            context.startForegroundService(service);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            PluginTracer.pluginServiceExceptionMonitor(context, service, throwable);
        }


    }

    public static void stopService(Context context, Intent service) {
        try {
            context.stopService(service);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            PluginTracer.pluginServiceExceptionMonitor(context, service, throwable);
        }
    }

    /**
     * The boolean returned by bindService is dropped, so a bind that fails without throwing is
     * invisible to the caller.
     */
    public static void bindService(Context context, Intent intent, ServiceConnection connection, int flags) {
        try {
            context.bindService(intent, connection, flags);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            PluginTracer.pluginServiceExceptionMonitor(context, intent, throwable);
        }
    }

    public static void unbindService(Context context, ServiceConnection connection) {
        try {
            context.unbindService(connection);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Unbinding has no intent, so the report carries only the throwable and context.
            PluginTracer.pluginServiceExceptionMonitor(context, null, throwable);
        }
    }
}
