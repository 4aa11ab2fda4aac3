/*
 * Tries to move a service into the foreground below Android O, skipping one device maker, and
 * catches and logs any Throwable so the attempt cannot throw to the caller. The id is kept in
 * sNotificationId so that InnerService can start its own foreground notification under the same
 * id. InnerService then stops itself at once and calls stopForeground(true) when destroyed, which
 * removes its notification.
 */
package tinker.sample.android.hotfix;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.tencent.tinker.lib.util.TinkerLog;

/**
 * helper methods.
 */
public class ServiceHelper {
    private static final String TAG = "Tinker.ServiceHelper";
    /**
     * Written by increasingPriority before InnerService is started, because InnerService reads it
     * in onCreate.
     */
    private static int sNotificationId = 0;

    public static void increasingPriority(Service service, int notificationId) {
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
            Notification builder = new Notification();


            sNotificationId = notificationId;

            // Both branches call startForeground the same way; only JELLY_BEAN_MR2 and above also
            // start InnerService.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                service.startForeground(notificationId, builder);
            } else {
                service.startForeground(notificationId, builder);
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
                Notification builder = new Notification();
                startForeground(sNotificationId, builder);
            } catch (Throwable e) {
                TinkerLog.e(TAG, "InnerService set service for push exception:%s.", e);
            }

            // Stops right after trying to go foreground, whether or not that call succeeded.
            stopSelf();
        }

        @Override
        public void onDestroy() {
            // Passing true removes the notification this service posted.
            stopForeground(true);
            super.onDestroy();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
