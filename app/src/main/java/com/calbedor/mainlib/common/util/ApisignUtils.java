/*
 * Adds an "apisign" header to an intercepted request. Its value is a pipe-joined plain string of
 * 2, the device id, a fixed literal and a timestamp, then "|" and SignHelper's signature of that
 * string. The header map is created if the request has none, and any existing apisign value is
 * overwritten. The old value is read only for debug logging.
 */
package com.calbedor.mainlib.common.util;

import android.text.TextUtils;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.net.antihijack.interceptor.InterceptRequest;

import java.util.HashMap;
import java.util.Map;

public class ApisignUtils {

    private static final String TAG = "ApisignUtils";

    private static final String TAG_APISIGN = "apisign";

    public static void addHeader(String type, InterceptRequest request) {
        if (null != request) {
            Map<String, String> hsl = request.getHeaders();
            boolean hasHeader = true;
            if (hsl == null) {
                hasHeader = false;
                LogUtil.w(TAG, "type = " + type + " init map");
                // The new map is attached to the request before it is filled, so the put below
                // lands in the request's own headers.
                hsl = new HashMap<>();
                request.setHeaders(hsl);
            }
            //用来打印
            String oldStr = null;
            if (hasHeader) {
                if (hsl.containsKey(TAG_APISIGN)) {
                    oldStr = hsl.get(TAG_APISIGN);
                }
            }
            Map<String, String> params = new HashMap<>();
            String originalStr = getOriginalStr(type);
            params.put(TAG_APISIGN, originalStr);
            // The signature is computed over a one-entry map in which the plain string is the
            // value of the key "apisign".
            String str = originalStr + "|" + SignHelper.getInterfaceSign(params);
            hsl.put(TAG_APISIGN, str);
            if (AHClientConfig.getInstance().isDebug()) {
                if (TextUtils.isEmpty(oldStr)) {
                    LogUtil.i(TAG, "type = " + type + " url = " + request.getUrl() + "\nencrypt = " + str + " original = " + originalStr);
                } else {
                    LogUtil.w(TAG, "type = " + type + " url = " + request.getUrl() + "\nencrypt = " + str + " original = " + originalStr + " oldencrypt = " + oldStr);
                }
            }
        } else {
            LogUtil.e(TAG, "type = " + type + " InterceptRequest null");
        }

    }

    private static String getOriginalStr(String type) {
        return 2 + "|" + getDeviceId() + "|" + "autohomebrush" + "|" + getServerTimeStamp(type);
    }

    private static String getServerTimeStamp(String type) {
        long lst = SpHelper.getServerTimeStamp(0);
        long bts = SpHelper.getBootTimeStamp(0);
        // Either stored stamp being 0 (the default passed in) falls back to the local clock in
        // whole seconds, e.g. 5123 ms gives "5". Otherwise SpHelper's current server time is used.
        if (lst == 0 || bts == 0) {
            LogUtil.w(TAG, "type = " + type + " getServerTimeStamp local lst = " + lst + " bts = " + bts);
            return String.valueOf(System.currentTimeMillis() / 1000);
        } else {
            LogUtil.i(TAG, "type = " + type + " getServerTimeStamp lst = " + lst + " bts = " + bts);
            return String.valueOf(SpHelper.getCurrentServerTimeStamp(0));
        }
    }

    private static String getDeviceId() {
        return DeviceHelper.getIMEI();
    }

}
