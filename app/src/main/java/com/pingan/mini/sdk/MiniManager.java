package com.pingan.mini.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.mini.sdk.internal.td.helper.TDUtils;

import java.util.Map;

/**
 * Starts the mini-programs' analytics with the host's PAD settings.
 */
public class MiniManager {

    public static void initTD(Context context, PAMiniConfig config) {
        if (context == null || config == null || TDUtils.isInitialized()) {
            return;
        }
        String appId = !TextUtils.isEmpty(config.padAppId) ? config.padAppId : config.appId;
        if (TextUtils.isEmpty(appId)) {
            TDUtils.initDefault(context);
        } else {
            TDUtils.init(context, appId, config.yztAppId);
        }
        if (config.padGlobalKV != null) {
            for (Map.Entry<String, Object> entry : config.padGlobalKV.entrySet()) {
                if (entry.getValue() != null) {
                    TDUtils.setGlobalValue(entry.getKey(), entry.getValue().toString());
                }
            }
        }
    }
}
