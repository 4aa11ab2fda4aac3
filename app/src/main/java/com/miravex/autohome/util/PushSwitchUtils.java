package com.miravex.autohome.util;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 手机系统的通知开关：当前状态，以及上次记下的状态（用于发现变化）
 */
public class PushSwitchUtils {

    private static final String SP_NAME = "push_switch";
    private static final String KEY_PHONE_PUSH_STATE = "phone_push_state";

    /**
     * @return 1 通知已开启，0 已关闭
     */
    public static int isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
    }

    /**
     * 上次记下的通知开关状态，没有记过时为开启
     */
    public static boolean getPhonePushState(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_PHONE_PUSH_STATE, true);
    }

    public static void setPhonePushState(Context context, boolean state) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_PHONE_PUSH_STATE, state).apply();
    }
}
