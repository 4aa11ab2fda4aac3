/*
 * Reports whether the app's notifications are enabled, picking a strategy once per process by SDK
 * level in the static initializer. Level 24 and up calls
 * NotificationManager.areNotificationsEnabled reflectively, 19 to 23 asks
 * AppOpsManager.checkOpNoThrow about the post-notification op, and lower levels always report
 * enabled. The reflective strategies also report enabled when lookup or invocation fails with one
 * of the exceptions they catch. from builds a fresh wrapper on each call around the shared
 * strategy.
 */
package com.calbedor.common.player.widget;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AHNotificationManagerCompat {

    /**
     * Assigned by the static block at class load, before any instance exists, so
     * areNotificationsEnabled never sees it unset.
     */
    private static Impl IMPL;

    private final NotificationManager mNotificationManager;

    private final Context mContext;

    public static AHNotificationManagerCompat from(Context context) {
        return new AHNotificationManagerCompat(context);
    }

    private AHNotificationManagerCompat(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext.getSystemService(
                Context.NOTIFICATION_SERVICE);
    }

    public boolean areNotificationsEnabled() {
        return IMPL.areNotificationsEnabled(mContext, mNotificationManager);
    }

    interface Impl {
        boolean areNotificationsEnabled(Context context,
                NotificationManager notificationManager);
    }

    static class ImplBase implements Impl {

        @Override
        public boolean areNotificationsEnabled(Context context,
                NotificationManager notificationManager) {
            return true;
        }
    }

    static class ImplKitKat extends ImplBase {

        @Override
        public boolean areNotificationsEnabled(Context context,
                NotificationManager notificationManager) {
            return NotificationManagerCompatKitKat.areNotificationsEnabled(context);
        }
    }

    static class ImplApi24 extends ImplKitKat {

        @Override
        public boolean areNotificationsEnabled(Context context,
                NotificationManager notificationManager) {
            try {
                // Resolved by name at runtime rather than called directly, then invoked on the
                // manager obtained in the constructor.
                Method method = NotificationManager.class.getMethod("areNotificationsEnabled");
                return (boolean) method.invoke(notificationManager);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Reached only after one of the caught reflection failures, which count as enabled.
            return true;
        }

    }

    @SuppressLint("NewApi")
    static class NotificationManagerCompatKitKat {

        private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";

        private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

        public static boolean areNotificationsEnabled(Context context) {
            AppOpsManager appOps = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            // Starts true, so any caught failure, including runtime exceptions, leaves the answer
            // as enabled.
            boolean result = true;
            try {
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE,
                        Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                // OP_POST_NOTIFICATION is a static field, so the argument to get is ignored; the
                // value read is the op code passed to checkOpNoThrow.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled; ignored, errored or default modes all give
                // false.
                result = ((Integer) checkOpNoThrowMethod
                        .invoke(appOps, value, uid, pkg)) == AppOpsManager.MODE_ALLOWED;
            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException
                    | InvocationTargetException | IllegalAccessException | RuntimeException e) {

            }
            return result;
        }
    }

    static {
        // ImplApi24 extends ImplKitKat but overrides it fully, so on 24 and up the AppOps path is
        // not consulted.
        if (Build.VERSION.SDK_INT >= 24) {
            IMPL = new ImplApi24();
        } else if (Build.VERSION.SDK_INT >= 19) {
            IMPL = new ImplKitKat();
        } else {
            IMPL = new ImplBase();
        }
    }
}
