/*
 * Works out which main-app or plugin package a crash's stack text belongs to by scanning its "\tat
 * " frame lines for a known package. getPluginName splits the text on CAUSE_TAG and searches from
 * the last section back, so the deepest cause wins. getPluginNameByNative searches the whole text
 * as one section. Each frame line goes through getModuleOrPluginName, and the first non-empty
 * answer is returned. The list set by init is static state read on every lookup, and failures go
 * to AHLogSystemUtil instead of being thrown.
 */
package com.calbedor.ahcrashanalysis;

import android.text.TextUtils;

import com.calbedor.ahcrashanalysis.util.LogUtil;

import java.util.List;

/**
 * Maps crash stack text to the package that threw it. For each frame line the configured list is
 * tried first, then the "com.calbedor.main." prefix, then the "com.calbedor.plugin." prefix.
 */
public class AHPackageManager {

    /**
     * Marker placed before each cause's stack text, so a split gives the top throwable as section
     * 0 and each deeper cause after it.
     */
    public static final String CAUSE_TAG = "CAUSO634#";
    private static final String TAG = "ahcrash";
    private static List<String> mPackageList = null;

    public static void init(List<String> packageList) {
        mPackageList = packageList;
    }

    /**
     * 根据crash 栈信息，判断属于主工程还是插件
     * XXXException
     * at xxxxxxxxx
     * at xxxxxxxxx
     * CAUSO634#java.lang.RuntimeException: xxxxxx
     * at xxxxxxxxx
     * at xxxxxxxxx
     * CAUSO634#java.lang.RuntimeException: xxxxxx
     * at xxxxxxxxx
     * at xxxxxxxxx
     */
    public static String getPluginName(String ahCrashInfo) {
        if (TextUtils.isEmpty(ahCrashInfo)) {
            return "";
        }
        String pluginName = "";
        try {
            if (ahCrashInfo.contains(CAUSE_TAG)) { // 有cause

                // Example: "A\n\tat x.Y\nCAUSO634#B\n\tat com.calbedor.plugin.car.Z.f(Z.java:1)"
                // splits into two sections; section 1 is checked first and gives
                // "com.calbedor.plugin.car".
                String[] crashInfos = ahCrashInfo.split(CAUSE_TAG);
                if (crashInfos == null) {
                    return "";
                }
                for (int i = crashInfos.length - 1; i >= 0; i--) { // 从最后一个cause开始查找
                    pluginName = getCurrentPluginName(crashInfos[i]);
                    if (!TextUtils.isEmpty(pluginName)) {
                        return pluginName;
                    }
                }
            } else {
                LogUtil.d(TAG, "getPluginName not has cause");

                pluginName = getCurrentPluginName(ahCrashInfo);
            }
        } catch (Throwable e) {
            AHLogSystemUtil.reportAHSystemLog(AHLogSystemUtil.LOG.TYPE_CRASH, e);
        }
        // When no frame matched this can be "" or null, because the prefix lookup returns null, so
        // callers should test it with TextUtils.isEmpty.
        return pluginName;
    }

    public static String getPluginNameByNative(String crashInfo) {
        if (TextUtils.isEmpty(crashInfo)) {
            return "";
        }
        try {
            return getCurrentPluginName(crashInfo);
        } catch (Throwable e) {
            AHLogSystemUtil.reportAHSystemLog(AHLogSystemUtil.LOG.TYPE_CRASH, e);
        }
        return "";
    }

    /**
     * Lines that do not start with a tab then "at ", such as the message or "Caused by:" lines,
     * are never examined.
     */
    private static String getCurrentPluginName(String crashInfo) {
        if (TextUtils.isEmpty(crashInfo)) return "";
        String[] lineCrashInfo = crashInfo.split("\\n");
        if (lineCrashInfo == null) return "";
        String pluginOrMainTag = "";
        for (String lineCrash : lineCrashInfo) {
            if (lineCrash != null && lineCrash.startsWith("\tat ")) {
                pluginOrMainTag = getModuleOrPluginName(lineCrash);
                if (!TextUtils.isEmpty(pluginOrMainTag)) {
                    return pluginOrMainTag;
                }
            }
        }
        return pluginOrMainTag;
    }

    private static String getModuleOrPluginName(String crashLine) {
        if (TextUtils.isEmpty(crashLine)) {
            return "";
        }
        // Configured names are tried first, so a configured name that also begins with one of the
        // prefixes is returned whole rather than cut to one segment.
        String pluginOrMainTag = matchFixedPackageName(crashLine);
        if (TextUtils.isEmpty(pluginOrMainTag)) {
            pluginOrMainTag = getPackageNameByPrefix(crashLine, "com.calbedor.main.");
        }
        if (TextUtils.isEmpty(pluginOrMainTag)) {
            pluginOrMainTag = getPackageNameByPrefix(crashLine, "com.calbedor.plugin.");
        }
        return pluginOrMainTag;
    }

    private static String matchFixedPackageName(final String stack) { //匹配固定的包名
        if (mPackageList != null && mPackageList.size() > 0) {
            for (String pkgName : mPackageList) {
                // A plain substring test anywhere in the line, so list order decides which name
                // wins when several match.
                if (!TextUtils.isEmpty(pkgName) && stack.contains(pkgName)) {
                    LogUtil.i(TAG, "getModuleOrPluginName pkgname = " + pkgName);
                    return pkgName;
                }
            }
        }
        return "";
    }

    /**
     * crashLine must be non-null, because getPackageNameByPrefix calls indexOf on it.
     */
    public static String getPluginPackageNameByClassInfo(String crashLine) {
        String pluginName = getPackageNameByPrefix(crashLine, "com.calbedor.main.");
        if (TextUtils.isEmpty(pluginName)) {
            pluginName = getPackageNameByPrefix(crashLine, "com.calbedor.plugin.");
        }
        return pluginName;
    }


    /**
     * Example: the line "\tat com.calbedor.main.car.Foo.bar(Foo.java:10)" with flag
     * "com.calbedor.main." gives "com.calbedor.main.car". Returns null if the flag is absent or no
     * dot follows the segment after it.
     */
    private static String getPackageNameByPrefix(String crashLine, String flag) {

        if (crashLine.indexOf(flag) < 0) {
            return null;
        }

        int startIndex = crashLine.indexOf(flag);
        // The dot search starts after the first occurrence of the flag, so the result is the flag
        // plus exactly one segment; for "\tat com.calbedor.plugin.Foo.run(Foo.java:5)" that
        // segment is the class, giving "com.calbedor.plugin.Foo".
        int endIndex = crashLine.indexOf(".", startIndex + flag.length());

        if (endIndex < 0) {
            return null;
        }
        return crashLine.substring(startIndex, endIndex);
    }
}
