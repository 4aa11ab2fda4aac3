/*
 * Listens for a broadcast whose "action" extra names the giuid-generated event, compared without
 * regard to case, and reports any non-empty giuid as a status analytics event. The event also
 * carries the signed-in user's id, or 0 when no user is present. Any other action is only logged.
 */
package com.miravex.autohome.business.ginsight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;

public class GInsightEventReceiver extends BroadcastReceiver {

    public static final String TAG = "GSight";

    @Override public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("action");
        LogUtil.e(TAG, "GInsightEventReceiver -> onReceive " + action);
        if ("com.getui.gis.action.GIUID_GENERATED".equalsIgnoreCase(action)) {
            String giuid = intent.getStringExtra("giuid");
            LogUtil.e(TAG, "giuid = " + giuid);
            if (!TextUtils.isEmpty(giuid)) {
                umsAnalyticeGInsight(giuid);
            }

        }

    }


    /**
     * GInsight giuid 上报UMS
     */
    private void umsAnalyticeGInsight(String giuid) {
        LogUtil.e("GexinServiceimpl", "umsAnalyticeGInsight giuid:" + giuid);
        UmsParams umsParams = new UmsParams();
        User user = UserHelper.getUser();
        // With no user, the id is sent as "0" so the event still goes out with the giuid.
        umsParams.put("userid", String.valueOf(user != null ? user.getUserId() : 0), 1);
        umsParams.put("giuid", giuid, 2);
        UmsAnalytics.postEventWithParamsStatus("gi_like_app_related", umsParams);

    }

}
