/*
 * Stand-in for the Alibaba cloud push SDK's entry. Push is not available here: the service it
 * hands out has no device id, and registering or setting quiet hours answers onFailed.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.notification.CPushMessage;

public class PushServiceFactory {
    private static final CloudPushService SERVICE = new CloudPushService() {
        @Override
        public void register(Context context, CommonCallback callback) {
            notAvailable(callback);
        }

        @Override
        public String getDeviceId() {
            return null;
        }

        @Override
        public void clickMessage(CPushMessage message) {
        }

        @Override
        public void dismissMessage(CPushMessage message) {
        }

        @Override
        public void setDoNotDisturb(int startHour, int startMinute, int endHour, int endMinute, CommonCallback callback) {
            notAvailable(callback);
        }
    };

    public static void init(Context context) {
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    private static void notAvailable(CommonCallback callback) {
        if (callback != null) {
            callback.onFailed("-1", "push not available");
        }
    }
}
