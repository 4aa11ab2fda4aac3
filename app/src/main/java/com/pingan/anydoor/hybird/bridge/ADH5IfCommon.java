package com.pingan.anydoor.hybird.bridge;

import android.text.TextUtils;

import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;

import org.json.JSONObject;

/**
 * Page functions shared by all plugin pages. A page names the source of its last error with
 * setPluginError({"errorSource": ...}); the error statistics report it.
 */
public class ADH5IfCommon {

    private static volatile String pluginError = "";

    public static void setPluginError(HFJsCallbackParam param, String jsonString) {
        String source = "";
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                source = new JSONObject(jsonString).optString("errorSource");
            } catch (Exception e) {
                source = jsonString;
            }
        }
        pluginError = source;
        ADH5IfManager.postEventJson(param, 1001, "{}");
    }

    public static String getPluginError() {
        return pluginError;
    }
}
