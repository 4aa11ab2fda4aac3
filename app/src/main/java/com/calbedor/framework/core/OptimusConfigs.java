/*
 * Static configuration holder read by the rest of the framework. It stores the host package name,
 * which starts from a built-in default, the external resource and native-library path lists, the
 * class loader mode, and the plugins listener. The listener starts as a DefaultPluginsListener and
 * can never be set back to null.
 */
package com.calbedor.framework.core;

import android.text.TextUtils;

import com.calbedor.framework.tools.L;

import java.util.List;

public class OptimusConfigs {

    private static String packageName = "com.miravex.autohome";

    public static String getPackageName() {
        return packageName;
    }

    /**
     * Null or empty names are ignored, so the default or the last valid name stays.
     */
    public static void setPackageName(String strPackageName) {
        if (!TextUtils.isEmpty(strPackageName)) {
            packageName = strPackageName;
        }
    }

    //系统资源放在外部路径集合
    private static List<String> mExternResPaths;

    public static List<String> getExternResPaths() {
        return mExternResPaths;
    }

    /**
     * The list is kept by reference, and the getter returns null until a list is set.
     */
    public static void setExternResPaths(List<String> externPaths) {
        OptimusConfigs.mExternResPaths = externPaths;
    }

    //系统so放在外部路径集合
    private static List<String> mExternLibPaths;

    public static List<String> getExternLibPaths() {
        return mExternLibPaths;
    }

    public static void setExternLibPaths(List<String> mExternLibPaths) {
        OptimusConfigs.mExternLibPaths = mExternLibPaths;
    }

    //ClassLoader模式
    private static int classLoaderMode;

    public static int getClassLoaderMode() {
        return classLoaderMode;
    }

    /**
     * This change is logged every time, whether or not debug logging is enabled.
     */
    public static void setClassLoaderMode(int classLoaderMode) {
        OptimusConfigs.classLoaderMode = classLoaderMode;
        L.i("setClassLoaderMode:" + classLoaderMode);
    }

    private static com.calbedor.framework.callback.IPluginsListener sPluginsListener =
            new com.calbedor.framework.callback.DefaultPluginsListener();

    /**
     * Receives the framework's reports and failures; the listener given to Optimus.init once it
     * is set.
     */
    public static com.calbedor.framework.callback.IPluginsListener getPluginsListener() {
        return sPluginsListener;
    }

    /**
     * Because null is ignored, getPluginsListener never returns null.
     */
    public static void setPluginsListener(com.calbedor.framework.callback.IPluginsListener listener) {
        if (listener != null) {
            sPluginsListener = listener;
        }
    }

}
