package com.calbedor.desktopcorner.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Sends badge broadcasts to the launcher apps that listen for them.
 */
public class BroadcastHelper {

    /**
     * Whether any receiver is registered for the intent.
     */
    public static boolean canResolveBroadcast(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, 0);
        return receivers != null && !receivers.isEmpty();
    }

    /**
     * Sends the intent to each receiver by its package and class, since implicit broadcasts do not
     * reach manifest receivers on Android 8 and later. With no receiver found, the intent is sent
     * as it is.
     */
    public static void sendIntentExplicitly(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers == null || receivers.isEmpty()) {
            context.sendBroadcast(intent);
            return;
        }
        for (ResolveInfo info : receivers) {
            if (info.activityInfo == null) {
                continue;
            }
            Intent explicit = new Intent(intent);
            explicit.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            context.sendBroadcast(explicit);
        }
    }
}
