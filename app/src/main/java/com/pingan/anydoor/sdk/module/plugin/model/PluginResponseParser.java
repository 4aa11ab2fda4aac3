/*
 * Turns the plugin-list network response into a PluginConfig in two stages. parseUpdateResult
 * unwraps the outer code/body/message envelope and records a timing event through TDManager.
 * parsePluginData then reads the inner payload and hands its data array to
 * PluginInfo.getPluginInfoListByJson. A network payload that parses is written to shared
 * preferences, and the isFromCache flag lets callers parse that stored text again without
 * rewriting it. JSON errors are caught and reported as a null result.
 */
package com.pingan.anydoor.sdk.module.plugin.model;

import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.SharedPrefUtil2;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginResponseParser {

    /**
     * startTime is unboxed to compute TimeConsume, so it must not be null. An empty or null
     * response is still reported to TDManager with Code "-1" before returning null.
     */
    public static PluginConfig parseUpdateResult(String response, Long startTime) {
        if (TextUtils.isEmpty(response)) {
            Map<String, String> params = new HashMap<>();
            params.put("TimeConsume", String.valueOf(System.currentTimeMillis() - startTime));
            params.put("Code", "-1");
            params.put("Style", PAAnydoorInternal.getInstance().getStyle());
            TDManager.setTalkingData("插件网络请求耗时", "成功", params);
            return null;
        }

        try {
            JSONObject responseObj = new JSONObject(response);

            String code = null;
            if (responseObj.has("code")) {
                code = responseObj.getString("code");
            }

            String pluginInfo = null;
            if (responseObj.has("body")) {
                pluginInfo = responseObj.getString("body");
            }

            String message = null;
            if (responseObj.has("message")) {
                message = responseObj.getString("message");
            }

            //TalkingData
            Map<String, String> params = new HashMap<>();
            params.put("TimeConsume", String.valueOf(System.currentTimeMillis() - startTime));
            params.put("Code", code);
            params.put("Style", PAAnydoorInternal.getInstance().getStyle());
            TDManager.setTalkingData("插件网络请求耗时", "成功", params);

            Logger.d("ADPluginUpdateManager",
                    "parseResult " + "code=" + code + ";body=" + pluginInfo + ";message=" + message);
            // Only code "0" with a body goes on to parsePluginData, through its non-cache
            // overload, so a good response is also written to the cache. For example, code "1" is
            // logged and timed but yields null.
            if ("0".equals(code) && pluginInfo != null) {
                return parsePluginData(pluginInfo);
            }
        } catch (JSONException e) {
            // Malformed envelope text lands here before the timing event is sent, so no event is
            // recorded for it.
            Logger.i(e.toString());
        }
        return null;
    }

    public static PluginConfig parsePluginData(String pluginInfo) {
        return parsePluginData(pluginInfo, false);
    }

    /**
     * Fields are mapped by key, not by name: dataVersion goes to pluginName, appId to
     * pluginVersion and dataSign to pluginId.
     */
    public static PluginConfig parsePluginData(String result, boolean isFromCache) {
        try {
            JSONObject jsonObject = new JSONObject(result);

            String pluginName = null;
            if (jsonObject.has("dataVersion")) {
                pluginName = jsonObject.getString("dataVersion");
            }

            String pluginData = null;
            if (jsonObject.has("data")) {
                pluginData = jsonObject.getString("data");
            }

            String pluginVersion = null;
            if (jsonObject.has("appId")) {
                pluginVersion = jsonObject.getString("appId");
            }

            String pluginId = null;
            if (jsonObject.has("dataSign")) {
                pluginId = jsonObject.getString("dataSign");
            }
            Logger.d("ADPluginUpdateManager",
                    "parseResult " + "dataVersion=" + pluginName + ";pluginData=" + pluginData + ";appId=" + pluginVersion);

            // A payload with no usable plugins returns before the cache write, so an empty or
            // broken list never replaces the stored copy.
            if (pluginData == null) {
                return null;
            }

            List<PluginInfo> data = PluginInfo.getPluginInfoListByJson(pluginData);
            if (data == null || data.size() == 0) {
                return null;
            }

            Logger.d("ADPluginUpdateManager", "data.size = " + data.size());

            PluginConfig pluginConfig = new PluginConfig();

            pluginConfig.pluginName = pluginName;
            pluginConfig.plugins = data;
            pluginConfig.pluginVersion = pluginVersion;
            pluginConfig.pluginId = pluginId;

            //缓存数据
            if (!isFromCache) {
                // Stores the whole payload text, not the parsed objects, under the "pluginInfo"
                // key; cached reads pass isFromCache true so the text is not written again.
                SharedPrefUtil2.putString(PAAnydoorInternal.getInstance()
                        .getContext(), "pluginInfo", result);
            }
            return pluginConfig;
        } catch (JSONException e) {
            Logger.e("PluginJsonConstrust:" + e);
        }
        return null;
    }


}
