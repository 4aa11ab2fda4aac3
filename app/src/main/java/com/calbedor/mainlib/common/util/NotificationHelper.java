package com.calbedor.mainlib.common.util;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * 通知渠道：Android 8.0 起通知需要渠道，应用的通知都发到"default"渠道
 */
public class NotificationHelper {

    public static final String CHANNEL_DEFAULT = "default";

    @TargetApi(Build.VERSION_CODES.O)
    public static void init(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null || manager.getNotificationChannel(CHANNEL_DEFAULT) != null) {
            return;
        }
        CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_DEFAULT, name, NotificationManager.IMPORTANCE_DEFAULT));
    }
}
