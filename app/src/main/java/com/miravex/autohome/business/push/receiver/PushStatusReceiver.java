/*
 * Clears the app's desktop icon badge when a broadcast reports that the app has moved to the
 * foreground, and records that as an analytics event. onReceive matches the action built from
 * PushConst.PUSH_ACTION_PREFIX. It reads the Foreground extra and the current badge count for the
 * app's package tag. Only when the app is in the foreground and the count is positive does it
 * clear the badge and call umsAnalyticsIconBadgeClick.
 */
package com.miravex.autohome.business.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbedor.desktopcorner.model.DesktopCornerManager;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.miravex.autohome.business.push.constant.PushConst;

public class PushStatusReceiver extends BroadcastReceiver {

    private static final String TAG = "AHDesktop";
    private static final String ACTION_STATUS_CHANGE = PushConst.PUSH_ACTION_PREFIX + "ACTION_APP_STATUS_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(TAG, "PushStatusReceiver onReceive");
        if (intent != null) {
            String action = intent.getAction();
            LogUtil.i(TAG, "PushStatusReceiver action:" + action);
            if (ACTION_STATUS_CHANGE.equals(action)) {
                // A missing Foreground extra counts as background, so no badge is cleared.
                boolean isForeground = intent.getBooleanExtra("Foreground", false);
                int num = DesktopCornerManager.getDesktopCornerNumByTag(context, "com.miravex.autohome");
                LogUtil.i(TAG, "PushStatusReceiver isForeground:" + isForeground + " num:" + num);
                // 应用回到前台时清除桌面角标
                if (isForeground && num > 0) {
                    DesktopCornerManager.clearDesktopCornerNum(context, "com.miravex.autohome");
                    umsAnalyticsIconBadgeClick();
                }
            }
        }
    }
    private void umsAnalyticsIconBadgeClick() {
        if (SdkUtil.is818Event()) {
            return;
        }
        LogUtil.i(TAG, "umsAnalyticsIconBadgeClick");
        UmsParams params = new UmsParams();
        User user = UserHelper.getUser();
        // With no logged-in user the id falls back to 0 and is sent as the string "0"; a user id
        // of 42 is sent as "42".
        String userid = String.valueOf(user != null ? user.getUserId() : 0);
        params.put("userid", userid, 1);
        params.put("typeid", "2", 2);
        UmsAnalytics.postEventWithParams("android_number_sign", params);
    }
}
