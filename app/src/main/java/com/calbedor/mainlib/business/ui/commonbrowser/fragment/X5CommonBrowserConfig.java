/*
 * Stores a JSON array of URL fragments in SpHelper under one key and checks whether a URL contains
 * any stored fragment. The checker re-reads and re-parses the stored string on every call, so a
 * save takes effect on the next check.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.fragment;

import android.text.TextUtils;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.util.LogUtil;

import org.json.JSONArray;

public class X5CommonBrowserConfig {

    /**
     * 配置标识
     */
    private static final String KEY_OF_URLS = "x5commonbrowser_urls";

    /**
     * 保存配置
     */
    public static void setX5CommonBrowserUrls(JSONArray jsonArray) {
        // A null or empty array leaves the previously stored list in place.
        if(jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        // toString of the array gives its JSON text, e.g. ["/pay/","/act/"], which
        // isX5CommonBrowserUrl parses back.
        String value = String.valueOf(jsonArray);
        SpHelper.commitString(KEY_OF_URLS, value);
    }

    public static boolean isX5CommonBrowserUrl(String url) {
        try {
            LogUtil.i("x5webview", "isX5CommonBrowserUrl " + url);
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            // The default "[]" parses to an empty array, so nothing saved means false.
            String value = SpHelper.getString(KEY_OF_URLS, "[]");
            JSONArray enableUrls = new JSONArray(value);
            int length = enableUrls.length();
            if (length == 0) {
                return false;
            }

            LogUtil.i("x5webview", "isX5CommonBrowserUrl " + enableUrls);

            for (int i = 0; i < length; i++) {
                String enableUrl = enableUrls.getString(i);
                if (url.contains(enableUrl)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            // Parse or read errors are logged and treated as no match.
            LogUtil.e("x5webview", null, e);
        }
        return false;
    }

}
