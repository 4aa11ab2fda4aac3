/*
 * Builds the PluginLoadInfoBean for a plugin from its package name and scheme, choosing the dialog
 * and progress texts by package. The AR tool and AR game packages get fixed texts; every other
 * package gets generic texts that include the plugin name when one is given. After the texts are
 * set, the face detector package is allowed to download over mobile data, and any Bundle is
 * attached. Callers share one factory through getInstance.
 */
package com.calbedor.mainlib.business.pluginload.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.mainlib.business.pluginload.bean.PluginLoadInfoBean;

public class PluginInfoFactory {
    /**
     * Holder idiom: INSTANCE is created when getInstance first touches SINGLETON, and JVM class
     * initialization makes that happen only once.
     */
    private static class SINGLETON {
        private static final PluginInfoFactory INSTANCE = new PluginInfoFactory();
    }

    public static PluginInfoFactory getInstance() {
        return SINGLETON.INSTANCE;
    }

    @Deprecated
    public PluginLoadInfoBean getPluginBean(String packageName, String scheme) {
        // Both older overloads pass null for the missing arguments, so they behave like the
        // four-argument form with no plugin name and no Bundle.
        return getPluginBean(packageName, scheme, null);
    }

    @Deprecated
    public PluginLoadInfoBean getPluginBean(String packageName, String scheme, final String pluginName) {
        return getPluginBean(packageName, scheme, pluginName, null);
    }

    public PluginLoadInfoBean getPluginBean(String packageName, String scheme, final String pluginName, Bundle bundle) {
        // Returns null instead of a bean when either key is empty or null, so callers must check
        // the result.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(scheme)) {
            return null;
        }
        PluginLoadInfoBean bean;
        switch (packageName) {
            case PluginLoadInfoBean.PLUGIN_AR_TOOL:
                bean = new PluginLoadInfoBean();
                bean.mPackageName = packageName;
                bean.mScheme = scheme;
                bean.mMobileDialogTitle = "下载AR工具";
                bean.mMobileDialogDesc = "当前处于非wifi状态下，继续下载将消耗数据流量并产生费用";
                bean.mProgressTitle = "正在下载AR工具";
                bean.mProgressDesc = "只需下载一次，适用所有车型";
                break;
            case PluginLoadInfoBean.PLUGIN_AR_GAME:
                bean = new PluginLoadInfoBean();
                bean.mPackageName = packageName;
                bean.mScheme = scheme;
                bean.mMobileDialogTitle = "下载AR游戏";
                bean.mMobileDialogDesc = "当前处于非wifi状态下，继续下载将消耗数据流量并产生费用";
                bean.mProgressTitle = "正在下载AR游戏";
                bean.mProgressDesc = "只需下载一次即可";
                break;
            // Example: package "com.calbedor.plugin.pdfviewer" with plugin name "PDF" gets the
            // title "下载PDF插件"; with an empty name it gets "下载插件".
            default:
                bean = new PluginLoadInfoBean();
                bean.mPackageName = packageName;
                bean.mScheme = scheme;
                if (!TextUtils.isEmpty(pluginName)) {
                    bean.mMobileDialogTitle = "下载" + pluginName + "插件";
                    bean.mProgressTitle = "正在下载" + pluginName + "插件";
                } else {
                    bean.mMobileDialogTitle = "下载插件";
                    bean.mProgressTitle = "正在下载插件";
                }
                bean.mMobileDialogDesc = "当前处于非wifi状态下，继续下载将消耗数据流量并产生费用";
                bean.mProgressDesc = "只需下载一次即可";
                break;
        }

        // This is set after the switch because the face detector has no case of its own and takes
        // the default texts. It is the only package here with mAllow4G true.
        if(PluginLoadInfoBean.PLUGIN_FACE_DETECTOR.equals(packageName)) {
            bean.mAllow4G = true;
        }

        // A null bundle leaves mBundle at its default of null.
        if(bundle != null) {
            bean.mBundle = bundle;
        }
        return bean;
    }
}
