/*
 * Tries to move a Service to the foreground with an empty Notification, and skips the attempt on
 * Android O and later and on ZUK devices. On API 18 and later it also starts InnerService, which
 * reads the same id from the static sNotificationId, calls startForeground and then stops itself.
 */
package com.miravex.autohome.plugin;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.tencent.tinker.lib.util.TinkerLog;

public class ServiceHelper {

    private static final String TAG = "Tinker.ServiceHelper";

    /**
     * Written by increasingPriority before InnerService starts, so InnerService uses the caller's
     * id.
     */
    private static int sNotificationId = 0;

    public static void increasingPriority(Service service, int notificationId) {
        // On Android O and later, nothing is done apart from a log line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TinkerLog.i(TAG, "for system version >= Android O, we just ignore increasingPriority job to avoid crash or toasts.");
            return;
        }
        if ("ZUK".equals(Build.MANUFACTURER)) {
            TinkerLog.i(TAG, "for ZUK device, we just ignore increasingPriority job to avoid crash.");
            return;
        }

        TinkerLog.i(TAG, "try to increase service process priority");
        try {
            Notification notification = new Notification();
            // The id must be stored before InnerService is started, because its onCreate reads it.
            sNotificationId = notificationId;
            if (Build.VERSION.SDK_INT < 18) {
                service.startForeground(notificationId, notification);
            } else {
                service.startForeground(notificationId, notification);
                // Only on API 18 and later is the helper service started as well.
                service.startService(new Intent(service, InnerService.class));
            }

        } catch (Throwable e) {
            TinkerLog.i(TAG, "try to increase patch process priority error:" + e);
        }
    }

    public static class InnerService extends Service {

        @Override
        public void onCreate() {
            super.onCreate();
            try {
                // A failure here is logged, and the service still stops itself below.
                startForeground(sNotificationId, new Notification());
            } catch (Throwable e) {
                TinkerLog.e(TAG, "InnerService set service for push exception:%s.", e);
            }
            stopSelf();
        }

        @Override
        public void onDestroy() {
            // stopForeground(true) also removes this service's notification as it is destroyed.
            stopForeground(true);
            super.onDestroy();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
