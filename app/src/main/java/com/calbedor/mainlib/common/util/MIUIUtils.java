package com.calbedor.mainlib.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.calbedor.mainlib.core.AHBaseApplication;

import java.lang.reflect.Method;

/**
 * 判断手机的系统（MIUI、EMUI、Flyme、ColorOS、Funtouch）与品牌，打开应用市场
 */
public class MIUIUtils {

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isMaker(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isMIUI() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name")) || isMaker("xiaomi");
    }

    public static boolean isEMUI() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui")) || isMaker("huawei") || isMaker("honor");
    }

    public static boolean isFlyme() {
        return (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) || isMaker("meizu");
    }

    public static boolean isOPPO() {
        return isMaker("oppo");
    }

    public static boolean isVivo() {
        return isMaker("vivo");
    }

    public static boolean isSamsung() {
        return isMaker("samsung");
    }

    /**
     * 是否是带有厂商推送的品牌机
     */
    public static boolean isBrand() {
        return isEMUI() || isOPPO() || isVivo() || isMIUI() || isFlyme();
    }

    private static Intent marketIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 手机上是否有应用市场
     */
    public static boolean queryMarket() {
        Context context = AHBaseApplication.getContext();
        return context != null && !context.getPackageManager().queryIntentActivities(marketIntent(context), 0).isEmpty();
    }

    /**
     * 打开应用市场中本应用的页面
     */
    public static void startAppMarket() {
        Context context = AHBaseApplication.getContext();
        if (context == null || !queryMarket()) {
            return;
        }
        context.startActivity(marketIntent(context));
    }
}
