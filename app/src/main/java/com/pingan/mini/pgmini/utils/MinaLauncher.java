package com.pingan.mini.pgmini.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.pingan.mini.pgmini.main.MinaLaunchActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the mini-program that an address names: scheme://miniapp/<appId>/<pagePath>?<extra
 * data>, or any address with the query parameters appId (or minaId), pagePath and codeVersionId.
 */
public class MinaLauncher {

    public static boolean launch(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String appId = null;
        String pagePath = null;
        Map<String, String> extraData = new HashMap<>();
        if ("miniapp".equals(uri.getHost()) && uri.getPathSegments().size() > 0) {
            appId = uri.getPathSegments().get(0);
            String path = uri.getPath();
            int slash = path.indexOf('/', 1);
            if (slash != -1 && slash + 1 < path.length()) {
                pagePath = path.substring(slash + 1);
            }
            for (String name : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(name);
                extraData.put(name, value == null ? "" : value);
            }
        } else if (uri.isHierarchical()) {
            appId = uri.getQueryParameter("appId");
            if (TextUtils.isEmpty(appId)) {
                appId = uri.getQueryParameter("minaId");
            }
            pagePath = uri.getQueryParameter("pagePath");
        }
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        String codeVersionId = uri.isHierarchical() ? uri.getQueryParameter("codeVersionId") : null;
        MinaLaunchActivity.launch(context, appId, codeVersionId, pagePath, extraData, null, null);
        return true;
    }
}
