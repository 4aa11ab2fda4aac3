/*
 * Builds the javascript: URL that a WebView loads to call the page's LoadAdvert function with ad
 * request parameters. The values come from AdvertDeviceHelper, the Android Build fields and the
 * application context, and getScreenSize supplies the resolution argument.
 */
package com.calbedor.advertlib.business.request;

import android.os.Build;
import android.util.DisplayMetrics;

import com.calbedor.advertlib.common.util.L;
import com.calbedor.advertsdk.common.util.AdvertDeviceHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.ums.UmsAgent;

/**
 * 调用js方法的帮助类
 */
public class AdvertJsCaller {

    /**
     * 获取加载广告的方法
     */
    public static String genAdvertJsMethod(String type, String x, String y, String appVersion) {
        // LoadAdvert receives 18 positional values in exactly this append order, so inserting or
        // reordering a line shifts every later argument.
        StringBuffer buffer = new StringBuffer();
        buffer.append("javascript:");
        buffer.append("LoadAdvert("); // 调用的方法名称
        // Only the network provider is appended without single quotes, so the script receives its
        // value as a raw expression rather than as a string literal.
        buffer.append(AdvertDeviceHelper.getNetProvider() + ",");  // 网络运营商
        buffer.append("'" + "0" + "',");
        buffer.append("'" + x + "',");
        buffer.append("'" + AdvertDeviceHelper.getMAC() + "',");   // MAC地址
        buffer.append("'" + y + "',");
        buffer.append("'" + Build.BRAND + "',");                   // 品牌
        buffer.append("'" + Build.MODEL + "',");                   // 手机型号
        buffer.append("'" + type + "',");
        buffer.append("'" + getScreenSize() + "',"); // 分辨率
        buffer.append("'" + AdvertDeviceHelper.getNetWorkMode() + "',"); // 上网方式
        buffer.append("'" + AdvertDeviceHelper.getOS_VER() + "',");        // 系统版本
        buffer.append("'" + appVersion + "',");
        buffer.append("'" + AdvertDeviceHelper.getDensity() + "',");       // 屏幕密度
        buffer.append("'" + AdvertDeviceHelper.getAndroid_ID() + "',");    // Android ID
        buffer.append("'" + AdvertDeviceHelper.getAAID() + "',");          // AAID
        buffer.append("'" + "" + "',");
        buffer.append("'" + "" + "',");
        buffer.append("'" + UmsAgent.getCurPVId(AHBaseApplication.getContext()) + "')");
        L.d("ADDATA", "WebView's advert request:" + buffer.toString());
        return buffer.toString();
    }

    /**
     * 获取屏幕尺寸
     */
    public static String getScreenSize() {
        DisplayMetrics dm = AHBaseApplication.getContext().getResources().getDisplayMetrics();
        // Pixel width and height joined by an underscore; a 1080 by 1920 display gives 1080_1920.
        return dm.widthPixels + "_" + dm.heightPixels;
    }
}
