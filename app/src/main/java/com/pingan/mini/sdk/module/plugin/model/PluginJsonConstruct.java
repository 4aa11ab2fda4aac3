/*
 * Turns server JSON into a PluginParseResult in two layers. parseResult unwraps an envelope of
 * code, body and message and, only for code "0", hands the body text to parsePluginBody.
 * parsePluginBody reads dataVersion, data, appId and dataSign, builds the PluginInfo list through
 * PluginInfo.getPluginInfoListByJson, and, unless fromLocal is set, passes the whole input to
 * PluginCache.save under the key "pluginInfo". Malformed JSON, a missing body or data, and an
 * empty plugin list all return null.
 */
package com.pingan.mini.sdk.module.plugin.model;

import android.text.TextUtils;

import com.pingan.mini.base.log.Logger;
import com.pingan.mini.sdk.PAMiniConfigManager;
import com.pingan.mini.sdk.data.cache.PluginCache;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginJsonConstruct {

    /**
     * Passes fromLocal as false, so a successful parse is also handed to PluginCache.save.
     */
    public static PluginParseResult parsePluginBody(String jsonPluginData) {
        return parsePluginBody(jsonPluginData, false);
    }

    public static PluginParseResult parseResult(String result, final Long updateadTime) {

        // Null or empty text is rejected before any JSON parsing.
        if(TextUtils.isEmpty(result)){

            return null;

        }
        try {
            JSONObject object = new JSONObject(result);

            String code = null;
            if (object.has("code")) code = object.getString("code");
            String body = null;
            if (object.has("body")) body = object.getString("body");
            String message = null;
            if (object.has("message")) message = object.getString("message");

            Logger.debug("ADPluginUpdateManager", "parseResult code=" + code + ";body=" + body + ";message=" + message);



            // Compared as the string "0"; any other code, or none, falls through to null after
            // logging.
            if ("0".equals(code)) {

                if (body == null) {
                    return null;
                }

                // The body text is parsed again as its own object; with fromLocal false, a good
                // result is saved.
                PluginParseResult pluginParseResult = parsePluginBody(body, false);

                return pluginParseResult;

            }


        } catch (JSONException e) {

            // Only JSONException is caught here; any other exception propagates to the caller.
            Logger.error(e.toString());
        }

        return null;
    }

    public static PluginParseResult parsePluginBody(String jsonPluginData, boolean fromLocal) {
        try {
            JSONObject object = new JSONObject(jsonPluginData);

            String dataVersion = null;
            if (object.has("dataVersion")) dataVersion = object.getString("dataVersion");
            String pluginData = null;
            // Fetched with getString and handed on as text to getPluginInfoListByJson, which
            // parses it as an array.
            if (object.has("data")) pluginData = object.getString("data");
            String appId = null;
            if (object.has("appId")) appId = object.getString("appId");
            String dataSign = null;
            if (object.has("dataSign")) dataSign = object.getString("dataSign");


            Logger.debug("ADPluginUpdateManager", "parseResult dataVersion=" + dataVersion + ";pluginData=" + pluginData + ";appId=" + appId);


            // Without a data key there is no list to build, so nothing is returned or saved.
            if (pluginData == null) {
                return null;
            }

            List<PluginInfo> listPluginInfo = PluginInfo.getPluginInfoListByJson(pluginData);

            // Both checks are needed: getPluginInfoListByJson gives null for "[]" but an empty
            // list when every element fails, e.g. data of ["x"].
            if (listPluginInfo == null || listPluginInfo.size() == 0) {

                return null;
            }
            Logger.debug("ADPluginUpdateManager", "data.size = " + listPluginInfo.size());

            PluginParseResult pluginParseResult = new PluginParseResult();
            pluginParseResult.dataVersion = dataVersion;
            pluginParseResult.data = listPluginInfo;
            pluginParseResult.appId = appId;
            pluginParseResult.dataSign = dataSign;

            // The save runs only after a non-empty list was built, and it stores the whole input,
            // including dataVersion, appId and dataSign, not just data.
            if (!fromLocal) {
                //缓存插件数据
                PluginCache.save(PAMiniConfigManager.getInstance().getContext(), "pluginInfo", jsonPluginData);
            }
            return pluginParseResult;
        } catch (JSONException e) {
            Logger.exception(e);
        }
        return null;
    }


}
