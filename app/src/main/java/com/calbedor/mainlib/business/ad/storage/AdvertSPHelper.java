/*
 * Keeps two ad settings from a private SharedPreferences file in static fields: the ad send URL
 * and the on-screen ad info switch. Each read loads from preferences once and then returns the
 * cached value. Each write updates the cache and persists with apply(), which writes
 * asynchronously.
 */
package com.calbedor.mainlib.business.ad.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.mainlib.core.AHBaseApplication;

public final class AdvertSPHelper {

    private final static String AD_SP_NAME = "ad_sp";

    private static String adSendUrl;
    private final static String AD_URL_KEY = "ad_url";
    private final static String defAD_URL = "http://rd.adserver.example/adfront/realdeliver/";//广告发送地址

    private final static String AD_MSG_SWITCH = "ad_msg_switch";//广告信息开关
    private static Boolean isEnableADScreenMsg = null;

    private static SharedPreferences mSp = null;

    /**
     * Opened from the application context on first use and shared by every accessor.
     */
    private static SharedPreferences getSp() {
        if (mSp == null) {
            mSp = AHBaseApplication.getContext().getSharedPreferences(AD_SP_NAME, Context.MODE_PRIVATE);
        }
        return mSp;
    }


    /**
     * 读取广告发送地址
     */
    public static String readAD_SendURL() {
        // A null or empty cached URL forces a reread. If nothing is stored, the built-in default
        // is returned and cached.
        if (adSendUrl == null || "".equals(adSendUrl)) {
            adSendUrl = getSp().getString(AD_URL_KEY, defAD_URL);
        }
        return adSendUrl;
    }

    /**
     * 保存广告发送地址
     */
    public static void saveAD_SendURL(String url) {
        // Null or empty URLs are ignored, so a stored URL cannot be cleared here; a URL equal to
        // the cached one writes nothing.
        if (url != null && !"".equals(url) && !url.equals(adSendUrl)) {
            adSendUrl = url;
            SharedPreferences.Editor editor = getSp().edit();
            editor.putString(AD_URL_KEY, url);
            editor.apply();
        }

    }

    /**
     * 是否开启广告显示信息
     */
    public static Boolean isEnableADScreenMsg() {
        if (isEnableADScreenMsg == null) {
            // Defaults to false when the switch was never saved.
            isEnableADScreenMsg =getSp().getBoolean(AD_MSG_SWITCH, false);
        }
        return isEnableADScreenMsg;
    }

    /**
     * 开启或者关闭广告显示信息
     */
    public static void setEnableADScreenMsg(Boolean isEnable) {
        // A null argument is ignored. The cache is updated before the asynchronous write, so reads
        // see the new value at once.
        if (isEnable != null && isEnableADScreenMsg != isEnable) {
            isEnableADScreenMsg = isEnable;
            SharedPreferences.Editor editor = getSp().edit();
            editor.putBoolean(AD_MSG_SWITCH, isEnable);
            editor.apply();
        }

    }
}
