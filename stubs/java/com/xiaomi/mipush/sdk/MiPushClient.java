/*
 * Stand-in for the Xiaomi push SDK's client: registers nothing and reaches no network, so no
 * registration result ever arrives.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
    }
}
