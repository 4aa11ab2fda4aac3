/*
 * Handles URIs whose host is openparymapp by reading a plugin uid and an optional hex-encoded JSON
 * payload from the query, then doing the work on a pool thread. There the payload is decoded for
 * its extraData string. If the uid is in the channel cache, the plugin opens with extraData's
 * non-empty string values appended to its URL; otherwise a request by uid starts. The return value
 * tells only whether the URI was accepted, not whether a plugin opened.
 */
package com.pingan.anydoor.anydoormain;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFHexUtils;
import com.pingan.anydoor.library.http.utils.StringUtils;
import com.pingan.anydoor.sdk.common.utils.MapJsonUtil;
import com.pingan.anydoor.sdk.module.channel.ChannelCacheManager;
import com.pingan.anydoor.sdk.module.channel.PluginByIdRequestManager;
import com.pingan.anydoor.sdk.module.plugin.OpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 处理openparymapp协议的uri
 */
public class AnydoorUriHandler {
    /**
     * 根据规则处理uri
     *
     * @return 是否为可处理的uri
     */
    public static boolean handleUri(@NonNull Context context, String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return false;
        }
        Uri uri = Uri.parse(uriString);
        String role = uri.getHost();
        // The host comparison is exact and case-sensitive; any other host returns false.
        if (!"openparymapp".equals(role)) {
            return false;
        }
        final String uid = uri.getQueryParameter("");
        // Without a uid there is nothing to look up, so the URI is rejected before any background
        // work.
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        final String extraJson = uri.getQueryParameter("");

        // Dispatch runs off the calling thread and every Throwable is swallowed, so the caller has
        // already received true even if dispatch fails.
        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    dispatchPlugin(uid, extraJson);
                } catch (Throwable e) {
                    // do nothing
                }
            }
        });
        return true;
    }

    /**
     * 
     * @param uid 插件uid
     * @param extraJson 插件参数
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void dispatchPlugin(String uid, String extraJson) {

        // 首先第一步需要获取卡片的参数字段
        String extraData = null;

        // A decode or parse failure leaves extraData null, and a missing key gives optString's
        // empty string; in both cases launchPlugin skips parameter merging.
        if (!TextUtils.isEmpty(extraJson)) {
            try {
                String dectyptExtra = new String(HFHexUtils.hexStringToBytes(extraJson),
                        StandardCharsets.UTF_8);// 解码16进制字符串
                JSONObject jsonObject = new JSONObject(dectyptExtra);
                extraData = jsonObject.optString("extraData");
                jsonObject.optString("isJump");
            } catch (Throwable e) {
                // do nothing
            }
        }

        // 然后判断是否在缓存中，如果在缓存中则尝试跳转即可
        if (launchPlugin(uid, extraData)) {
            return;
        } 

        // 如果进行到了这一步，那么需要请求指定的插件
        PluginByIdRequestManager.getInstance().updatePluginModelById(uid, extraData);
    }
 
    /**
     * 跳转插件
     * @return true已经打开，false无法正常打开
     */
    private static boolean launchPlugin(String uid, String extraJson) {
        // 如果现在的缓存中还有这个插件
        PluginInfo pluginInfo = ChannelCacheManager.getInstance().findPluginInfoByUid(uid);
        //如果不存在，直接跳过
        if (pluginInfo == null) {
            // null means the uid is not cached, and dispatchPlugin then falls back to requesting
            // the plugin.
            return false;
        }

        // The click is reported before parameters are merged, so it is reported even when merging
        // fails.
        PluginByIdRequestManager.getInstance().reportPluginClick(pluginInfo);

        if (!TextUtils.isEmpty(extraJson)) {
            try {
                JSONObject jsonParams = new JSONObject(extraJson);
                // Each value in the converted map must be a String; any other type makes the cast
                // throw, and the catch below discards every parameter, leaving the URL unchanged.
                Map jsonTmp = MapJsonUtil.jsonToMap(jsonParams);
                HashMap<String, String> jsonMap = new HashMap<String, String>();
                Iterator keys = jsonTmp.keySet().iterator();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String value = (String) jsonTmp.get(key);
                    // Empty values are skipped, so {"a":"","b":"2"} appends only b=2.
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    jsonMap.put(key, value);
                }
                // Replaces url on the returned PluginInfo before openPlugin receives it.
                pluginInfo.url = StringUtils.appendQueryParameter(pluginInfo.url, jsonMap);
                
                Logger.d("PAAnydoorHandle", "PAAnydoorHandle add parars url="+pluginInfo.url);
            } catch (Exception e) {
            }
        }
        OpenPluginManager.getInstance().openPlugin(pluginInfo);
        return true;
    }
}
