package com.quanora.iloanlib.platform.utils;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the business plugins.
 */
public class PluginUtil {

    /**
     * The answer that page callbacks take: {"code", "msg", "data"}.
     */
    public static JSONObject getstandardJSResponse(String code, String msg, JSONObject data) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        json.put("data", data);
        return json;
    }

    /**
     * The sign-in has expired: the timeout notice, which closes the SDK.
     */
    public static void dealTimeOut(Activity activity, String msg) {
        CustomDialogFactory.tokenOutTimeDialog(activity, msg);
    }
}
