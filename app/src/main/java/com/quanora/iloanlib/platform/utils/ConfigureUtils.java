/*
 * Checks an online configuration reply and only logs the outcome. A reply containing "code" must
 * parse as JSON with a "tmx" object that holds a "tmx_switch" string, whose value is read but not
 * kept. Anything else logs failure.
 */
package com.quanora.iloanlib.platform.utils;

import android.content.Context;

import com.quanora.framework.basiclibrary.log.PALog;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigureUtils {
    public static void setting(Context mContext, String promptResponse) {
        if (promptResponse.contains("code")) {
            try {
                JSONObject jsonObject = new JSONObject(promptResponse);
                JSONObject setting = jsonObject.getJSONObject("tmx");
                setting.getString("tmx_switch");
                PALog.d("ConfigureUtils", "在線配置成功");
            } catch (JSONException e) {
                e.printStackTrace();
                PALog.e("ConfigureUtils", "在線配置失敗");
            }
        } else {
            PALog.e("ConfigureUtils", "在線配置失敗reason:" + promptResponse);
        }
    }
}
