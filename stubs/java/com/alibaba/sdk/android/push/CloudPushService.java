/*
 * Stand-in for the Alibaba cloud push SDK, which no registry here serves: only what the app calls.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

import com.alibaba.sdk.android.push.notification.CPushMessage;

public interface CloudPushService {

    void register(Context context, CommonCallback callback);

    String getDeviceId();

    void clickMessage(CPushMessage message);

    void dismissMessage(CPushMessage message);

    void setDoNotDisturb(int startHour, int startMinute, int endHour, int endMinute, CommonCallback callback);
}
