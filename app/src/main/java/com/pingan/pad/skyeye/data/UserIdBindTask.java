/*
 * Looks up the device id, which is a provider query, then reports a binding event that pairs it
 * with the user id; PadAnalytics.bindUser runs it through runOnWorker.
 */
package com.pingan.pad.skyeye.data;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

final class UserIdBindTask implements Runnable {

    final Context context;
    final String userId;

    UserIdBindTask(Context context, String userId) {
        this.context = context;
        this.userId = userId;
    }

    @Override
    public void run() {
        Map<String, Object> paraMap = new HashMap<>(2);
        // getDeviceId returns null on any failure, and that null is put into the map as it is.
        paraMap.put("deviceId", PadAnalytics.getDeviceId(context));
        paraMap.put("userId", userId);
        PadAnalytics.onEvent(context, "$BindEvent$UserId$DeviceId", "$BindEvent", paraMap);
    }
}
