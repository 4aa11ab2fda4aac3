/*
 * Reads an A/B experiment variant and uploads the device user agent as an analytics event.
 * getUserAgent takes the WebView default user agent on API 17 and up, falls back to the
 * "http.agent" system property, and escapes characters outside printable ASCII. uploadUAPv
 * URL-encodes that string, wraps it in a one-entry JSON map and posts it under the "custargv"
 * parameter.
 */
package com.miravex.autohome.util;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class TuiaUtil {

    private static String FEATURE_TUIA_API_UPLOAD = "feature_tuia_api_upload";

    public static final String KEY_UPLOAD_TUIA_INFO = "key_upload_tuia_info";

    private final static String TAG = "TuiaUtil";


    /**
     * 推啊ua上传的实验
     *
     * @return true: 实验版本B
     */
    public static boolean isVersionB() {
        // Only the exact value "B" returns true; null or any other variant returns false.
        String vairable = AHABTesting.get().getTestVersionWithVariable(FEATURE_TUIA_API_UPLOAD);
        com.calbedor.mainlib.common.util.LogUtil.i(TAG,"###feature_tuia_api_upload:" + vairable);
        if ("B".equals(vairable)) {
            return true;
        }
        return false;
    }

    public static String getUserAgent(Context context) {
            String ua = "";
            try {

                if (Build.VERSION.SDK_INT >= 17) {
                    try {
                        ua = WebSettings.getDefaultUserAgent(context);
                    } catch (Exception e) {
                        // Used when the WebView call throws, as well as on API levels below 17.
                        ua = System.getProperty("http.agent");
                    }
                } else {
                    ua = System.getProperty("http.agent");
                }

                // 非可打印ASCII字符转为\\uXXXX形式
                StringBuffer sb = new StringBuffer();
                // A null property value makes this loop throw, and the catch below then returns ua
                // unchanged.
                for (int i = 0, length = ua.length(); i < length; i++) {
                    char c = ua.charAt(i);
                    if (c <= '\u001f' || c >= '\u007f') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                }
                return sb.toString();
            } catch (Exception e) {

            }
            return ua;

    }

    public static void uploadUAPv(Context context) {
        String ua = "";

        try {
            // Encoding runs after the escaping, so each backslash becomes %5C and spaces become
            // '+'.
            ua = URLEncoder.encode(getUserAgent(context), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String,String> customMap = new HashMap<String, String>();
        customMap.put("ua_device_info",ua);
        Gson gson = new Gson();
        // Produces a single-key object {"ua_device_info":"…"}, sent as the custargv value.
        String customJson = gson.toJson(customMap);
        UmsParams params = new UmsParams();
        params.put("custargv",customJson);
        UmsAnalytics.postEventWithParamsStatus("ua_standardvalue",params);
    }
}
