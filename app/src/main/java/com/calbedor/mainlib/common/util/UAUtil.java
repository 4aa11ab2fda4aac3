/*
 * Builds the WebView user-agent string by appending an app token, the client version and the
 * network type to the WebView's default UA. The app token is an info block in the form `1.0
 * (platform;version;secret;OS release;model)`, URL-encoded as a whole. Its secret part joins
 * province and city ids and the IMEI with ";", encrypts them with `DES3Utils`, and encodes them as
 * Base64 with "+" and "/" swapped and padding removed.
 */
package com.calbedor.mainlib.common.util;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calbedor.commonlib.tools.DES3Utils;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UAUtil {
    private static final String TAG = "UAUtil";

    private static final String UA_VERSION = "1.0";

    /**
     * A null WebView or null settings gives "" instead of a partial UA.
     */
    public static String getBrowserUAString(WebView webView, String provinceId, String cityId) {
        if (null == webView) {
            return "";
        }
        WebSettings webSettings = webView.getSettings();
        if (null == webSettings) {
            return "";
        }
        String defaultUA = webSettings.getUserAgentString();

        StringBuilder uaString;
        uaString = new StringBuilder(defaultUA);
        uaString.append(" ");
        uaString.append("autohomeapp");
        uaString.append("/");
        uaString.append(getAppInfoValue(provinceId, cityId));
        uaString.append(" ");
        uaString.append("auto_android");
        uaString.append("/");
        uaString.append(AHClientConfig.getInstance().getAhClientVersion());

        // 网络类型
        uaString.append(" ");
        uaString.append("nettype");
        uaString.append("/");
        // The network mode is lower-cased before it is appended.
        uaString.append(DeviceHelper.getNetWorkMode().toLowerCase());

        return uaString.toString();
    }

    private static String getAppInfoValue(String provinceID, String cityID) {
        StringBuilder builder = new StringBuilder();
        builder.append(UA_VERSION);
        builder.append(" (");
        builder.append("auto_android");
        builder.append(";");
        builder.append(AHClientConfig.getInstance().getAhClientVersion());
        builder.append(";");

        //Secret 内部的值包括 imei 和城市id 等内容，imei 从 DeviceHelper 里获得
        SecretImpl secretImpl = new SecretImpl();
        StringBuilder secretBuilder = new StringBuilder();
        // Ids passed in by the caller win; LocationHelper's chosen ids are used only when an
        // argument is empty, and any value still empty is sent as "0".
        String choosedProvinceID = provinceID;
        if (TextUtils.isEmpty(choosedProvinceID)) {
            choosedProvinceID = LocationHelper.getInstance().getChoseProvinceId();
        }
        String choosedCityID = cityID;
        if (TextUtils.isEmpty(choosedCityID)) {
            choosedCityID = LocationHelper.getInstance().getChoseCityId();
        }
        // The located ids come from LocationHelper's current position and are never taken from the
        // arguments.
        String locateProvinceID = LocationHelper.getInstance().getCurrentProvinceId();
        String locateCityID = LocationHelper.getInstance().getCurrentCityId();

        secretBuilder.append(TextUtils.isEmpty(choosedProvinceID) ? "0" : choosedProvinceID);
        secretBuilder.append(";");
        secretBuilder.append(TextUtils.isEmpty(choosedCityID) ? "0" : choosedCityID);
        secretBuilder.append(";");
        secretBuilder.append(TextUtils.isEmpty(locateProvinceID) ? "0" : locateProvinceID);
        secretBuilder.append(";");
        secretBuilder.append(TextUtils.isEmpty(locateCityID) ? "0" : locateCityID);
        secretBuilder.append(";");
        // The plain text is six ";"-separated fields ending in a constant "0", for example
        // "0;0;0;0;<imei>;0" when no location is known.
        secretBuilder.append(DeviceHelper.getIMEI());
        secretBuilder.append(";");
        secretBuilder.append("0");
        builder.append(secretImpl.secret(secretBuilder.toString()));
        builder.append(";");

        try {
            // If encoding throws here, the OS release and model are skipped, but the closing ")"
            // is still added.
            builder.append(URLEncoder.encode(Build.VERSION.RELEASE, "utf-8"));
            builder.append(";");
            builder.append(URLEncoder.encode(Build.MODEL, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        builder.append(")");

        // 整体再做一次URL编码
        String ua = "";
        try {
            // The OS release and model were already encoded, so the "%" in their escapes is
            // encoded a second time here. The spaces, ";" and parentheses of the block are also
            // escaped. If this encoding throws, "" is returned.
            ua = URLEncoder.encode(builder.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ua;
    }


    private final static class SecretImpl implements CommonBrowserFragment.SecretInterface {
        @Override
        public String secret(String value) {
            LogUtil.d(TAG, "加密前  :　" + value);
            // If encryption returns null, the secret is "" and the UA keeps an empty field between
            // its separators.
            byte[] data = DES3Utils.encryptMode(value.getBytes());

            String result = "";
            if (data != null) {
                result = android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);

                if (!TextUtils.isEmpty(result)) {
                    // Replacing "+" with "-", "/" with "_" and dropping "=" padding leaves only
                    // letters, digits, "-" and "_".
                    result = result.replace("+", "-");
                    result = result.replace("/", "_");
                    result = result.replace("=", "");
                }
                LogUtil.d(TAG, "加密后  :　" + result);
            }
            return result;
        }
    }
}
