/*
 * Sends analytics events for the coin task dialog: when it is shown, when the completion button is
 * clicked, and when it is closed. Each method fills a UmsParams with the current user id in slot 1
 * and the task id in slot 2, adds one value specific to the event, and posts it under a fixed
 * event name. The exposure event goes through the show-params post call. The singleton holds no
 * state between calls.
 */
package com.calbedor.mainlib.common.view.goldcoin.util;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.user.UserHelper;

/**
 * Description: 金币PV上报
 */
public class AHCoinPvUtil {
    /**
     * volatile, and paired with the locked second check in getInstance, so at most one instance is
     * ever published.
     */
    private static volatile AHCoinPvUtil instance = null;

    public static AHCoinPvUtil getInstance() {
        if (instance == null) {
            synchronized (AHCoinPvUtil.class) {
                if (instance == null) {
                    instance = new AHCoinPvUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 弹框曝光上报
     */
    public void reportCoinShowPv(int miid, int coins, String source) {
        UmsParams params = new UmsParams();
        params.put("custargv", UserHelper.getUserId() + "", 1);
        params.put("custargv", miid + "", 2);
        // The coin count is sent in whole thousands with integer division: 2500 gives "2" and 999
        // gives "0".
        params.put("custargv", (coins == 0 ? 0 : coins / 1000) + "", 3);
        params.put("custargv", source, 4);
        UmsAnalytics.postEventWithShowParams("mission_from", params);
    }

    /**
     * 任务成功点击上报
     */
    public void reportCompleteWithDrawClickPv(int miid, String sign) {
        UmsParams params = new UmsParams();
        params.put("custargv", UserHelper.getUserId() + "", 1);
        params.put("custargv", miid + "", 2);
        // Concatenating with an empty string turns a null sign into the text "null", so slot 3 is
        // never null.
        params.put("custargv", sign + "", 3);
        UmsAnalytics.postEventWithParams("mission_accomplished", params);
    }

    /**
     * 任务微弹框关闭上报
     */
    public void reportCoinClosePv(int miid, String message) {
        UmsParams params = new UmsParams();
        params.put("custargv", UserHelper.getUserId() + "", 1);
        params.put("custargv", miid + "", 2);
        params.put("custargv", message + "", 3);
        UmsAnalytics.postEventWithParams("mission_close", params);
    }

}
