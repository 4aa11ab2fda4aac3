/*
 * Builds URL query strings from the SDK's device and app fields, optionally merged with caller
 * JSON, and also handles one special redirect scheme and strips queries. The builders return null
 * while there is no login info. Otherwise getCommonParams fills a map, and mapToQuery joins it as
 * key=value pairs with UTF-8 encoded values.
 */
package com.pingan.anydoor.hybird.utils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.module.loginflow.LoginFlowState;
import com.pingan.anydoor.sdk.module.login.LoginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlHelper {
   
    public static String buildCommonQuery() {
        if(LoginManager.getInstance().getLoginInfo() == null)
            return null;
        Map<String, String> commonParams = getCommonParams();
        String query = mapToQuery(commonParams);
        Logger.i("adrWebview", query);
        return query;
    }

    public static String buildQuery(String params) {

        // A null params string falls back to the common query alone.
        if(params == null)
            return buildCommonQuery();
        if(LoginManager.getInstance().getLoginInfo() == null)
            return null;
        Map<String, String> commonParams = getCommonParams();
        try {
            JSONObject jsonParams = new JSONObject(params);
            Iterator<String> iterator = jsonParams.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonParams.optString(key);
                // Caller keys override common ones of the same name, so {"appId":"x"} replaces the
                // SDK appId. optString turns non-string values into text, so 5 becomes "5".
                commonParams.put(key, value);
            }

        }catch (JSONException e) {
            // Invalid JSON fails in the constructor, so the query holds the common parameters
            // only.
            Logger.e("UrlHelper:" + e);
        }

       
        String query = mapToQuery(commonParams);
       
        return query;
    }

    private static String mapToQuery(Map<String, String> params) {

        if(params == null || params.size() == 0) {
            return "";
        }

        Set<String> keys = params.keySet();

        int index = 0;
        StringBuilder queryt = new StringBuilder();

        // Order follows HashMap iteration and is not fixed. Keys are appended as they are; only
        // values are encoded.
        for(String key:keys) {
            if(index != 0)
                queryt.append("&");
            index++;
            queryt.append(key).append("=").append(urlEncode(params.get(key)));
        }
        return queryt.toString();
    }


    private static Map<String, String> getCommonParams() {
        if(LoginManager.getInstance().getLoginInfo() == null)
            return null;
        Map<String, String> params = new HashMap<String, String>();
        AnydoorInfoInternal anydoorInfo = AnydoorInfoInternal.getInstance();
        params.put("deviceId", anydoorInfo.deviceId);
        params.put("deviceType", anydoorInfo.deviceType);
        params.put("osVersion", anydoorInfo.osVersion);
        params.put("anyDoorSdkVersion", anydoorInfo.sdkVersion);
        params.put("appVersion", anydoorInfo.appVersion);
        params.put("appId", anydoorInfo.appId);
        return params;
    }

    private static String urlEncode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            Logger.e("adrWebview", e.toString());
        }
        // A value that fails to encode contributes an empty string instead of aborting the query.
        return "";
    }

    /** 如果是特殊url，处理后返回true*/
    public static boolean handleSpecialScheme(String url, PluginInfo pluginInfoXD) {
        boolean result = false;
        // Only an exact match counts. It starts the login flow and returns true so the caller
        // treats the URL as handled.
        if ("redirecttosdknativeplugin://personalcenter".equals(url)) {
            result = true;
            LoginFlowState.getInstance().start(null, "", "", "", "", "NATIVE");
        }
        return result;
    }

   
    public static String stripQuery(String url) {
        if(url != null) {
            // split takes a regex, so the '?' is bracketed. The part before the first '?' is
            // returned: "a/b?x=1" gives "a/b", and "?x=1" gives an empty string.
            String[] backUrl = url.split("[?]");
            if(backUrl != null && backUrl.length > 0)
                return backUrl[0];
        }

        return "";
    }

}
