/*
 * Reports whether the app may currently post notifications. The strategy is picked once, when the
 * class loads, from the SDK level. On 24 and up NotificationManager.areNotificationsEnabled is
 * called reflectively, on 19 to 23 AppOpsManager.checkOpNoThrow is called reflectively for the
 * post-notification op, and below 19 the answer is always true. Each instance holds only the
 * context and its NotificationManager and hands both to the shared strategy.
 */
package com.calbedor.uikit.toast;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Compatibly obtains whether the Notification permission is enabled,
 * using NotificationManager from SDK_INT = 24 (Android N) and AppOpsManager from SDK_INT = 19 (Android 4.4 KitKat).
 *
 */
public final class AHNotificationManagerCompat {
    /**
     * Shared by all instances and never changed after the static block below.
     */
    private static Impl IMPL;
    private final Context mContext;
    private final NotificationManager mNotificationManager;

    static {
        if (Build.VERSION.SDK_INT >= 24) {
            IMPL = new ImplApi24();
        } else if (Build.VERSION.SDK_INT >= 19) {
            IMPL = new ImplKitKat();
        } else {
            IMPL = new ImplBase();
        }
    }

    public static AHNotificationManagerCompat from(Context context) {
        return new AHNotificationManagerCompat(context);
    }

    private AHNotificationManagerCompat(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext.getSystemService(
                Context.NOTIFICATION_SERVICE);
    }

    /**
     * This method returns whether the Android system Notification permission is enabled
     *
     */
    public boolean areNotificationsEnabled() {
        return IMPL.areNotificationsEnabled(mContext, mNotificationManager);
    }

    static class ImplApi24 extends ImplKitKat {
        @Override
        public boolean areNotificationsEnabled(Context context, NotificationManager notificationManager) {
            try {
                Class notify = NotificationManager.class;
                Method get = notify.getMethod("areNotificationsEnabled");
                // The reflective result is unboxed from Boolean. Any of the caught exceptions
                // falls through to true, without trying the AppOps check from the parent class.
                return (Boolean)get.invoke(notificationManager);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    static class ImplKitKat extends ImplBase {
        @Override
        public boolean areNotificationsEnabled(Context context, NotificationManager notificationManager) {
            // Needs only the context; the NotificationManager argument is ignored on this path.
            return NotificationManagerCompatKitKat.areNotificationsEnabled(context);
        }
    }

    interface Impl {
        boolean areNotificationsEnabled(Context context, NotificationManager notificationManager);
    }

    @SuppressLint("NewApi")
    static class NotificationManagerCompatKitKat {
        private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
        private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

        /**
         * Reads OP_POST_NOTIFICATION and calls AppOpsManager.checkOpNoThrow via reflection;
         * returns true when the check fails.
         *
         * @param context
         * @return
         */
        public static boolean areNotificationsEnabled(Context context) {
            // The uid from ApplicationInfo and the application context's package name are the pair
            // that checkOpNoThrow checks the op against.
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            boolean isOpen = true;
            Class appOpsClass;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                        String.class);
                // getDeclaredField reads AppOpsManager's own static OP_POST_NOTIFICATION constant.
                // Because the field is static, the object passed to get below is ignored.
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                int value = Integer.class.cast(
                        opPostNotificationValue.get(Integer.class));
                // Only MODE_ALLOWED counts as enabled; any other mode returned gives false. Every
                // exception in the block leaves isOpen at its initial true.
                isOpen = ((Integer) checkOpNoThrowMethod.invoke(mAppOps, Integer.valueOf(value),
                        Integer.valueOf(uid), pkg)
                        == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException e) {
            } catch (NoSuchMethodException e) {
            } catch (NoSuchFieldException e) {
            } catch (InvocationTargetException e) {
            } catch (IllegalAccessException e) {
            } catch (RuntimeException e) {
            }
            return isOpen;

        }

    }

    /**
     * Used below SDK 19, where neither reflective check is attempted.
     */
    static class ImplBase implements Impl {
        @Override
        public boolean areNotificationsEnabled(Context context, NotificationManager notificationManager) {
            // Default to true
            return true;
        }
    }

}
