package com.miravex.autohome.business.push.huawei.agent.common;

import android.util.Log;

/**
 * The push agent's log.
 */
public final class HMSAgentLog {

    private static final String TAG = "HMSAgent";

    private HMSAgentLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
