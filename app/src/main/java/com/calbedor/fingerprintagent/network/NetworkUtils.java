/*
 * Posts a form-style body to the fixed endpoint in clientDataUrl and returns true only when a
 * response arrives with HTTP status 200. Both send overloads build a header map and a request with
 * 10-second connect and read timeouts, then pass it to HttpUtils.httpPost. They differ only in
 * headers: the Context overload sends just sdk_version from FingerPrintUtil, while the String
 * overload adds appkey and host and fixes sdk_version at 1.0.0. Every call overwrites the shared
 * static response field with its own result.
 */
package com.calbedor.fingerprintagent.network;

import android.content.Context;

import com.calbedor.fingerprintagent.utils.FingerPrintUtil;
import com.calbedor.fingerprintagent.utils.LogUtil;

import java.util.HashMap;

public class NetworkUtils {

    private static final String TAG = "FingerPrint_NetworkUtils";
    /**
     * Public and non-final, so callers may point uploads elsewhere before calling send; both
     * overloads read it when they build the request.
     */
    public static String clientDataUrl = "https://al.vendor.example/app_device_fingerprint_android";

    private static HttpResponse response;

    /**
     * A null response, any status other than 200, or any exception while building or posting all
     * yield false; an exception is printed, not rethrown.
     */
    public static boolean send(Context context, String body) {

        try {
            LogUtil.printLog(TAG, "upload...");
            HashMap<String, String> header = new HashMap<String, String>();
            header.put("sdk_version", FingerPrintUtil.getSdkVersion());

            HttpRequest request = new HttpRequest(clientDataUrl);
            // 10000 ms is 10 seconds, applied separately to connecting and to reading.
            request.setConnectTimeout(10000);
            request.setReadTimeout(10000);
            request.setRequestProperties(header);
            request.setParasString(body);

            response = HttpUtils.httpPost(request);

            if (response != null && 200 == response.getResponseCode()) {
                LogUtil.printLog(TAG, "upload success");
                return true;
            } else {
                LogUtil.printLog(TAG, "upload fail");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Uses the same URL, timeouts and success test as the Context overload, but its header values
     * are literals instead of FingerPrintUtil's version.
     */
    public static boolean send(String app_key, String body) {
        try {
            HashMap<String, String> header = new HashMap<String, String>();
            header.put("appkey", app_key);
            header.put("sdk_version", "1.0.0");
            header.put("host", "al.vendor.example");


            HttpRequest request = new HttpRequest(clientDataUrl);
            request.setConnectTimeout(10000*1);
            request.setReadTimeout(10000*1);
            request.setRequestProperties(header);
            request.setParasString(body);

            response = HttpUtils.httpPost(request);

            if (response != null && 200 == response.getResponseCode()) {
                LogUtil.printLog(TAG, "upload success");
                return true;
            } else {
                LogUtil.printLog(TAG, "upload fail");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


}
