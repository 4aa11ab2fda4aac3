/*
 * Persists memory-leak bookkeeping in the "leakmemory" SharedPreferences file. This covers two
 * file-name hashes, the list of leak hashes already reported, the list of pending cache entries,
 * the report version and a crash flag. Lists are stored as one string joined with "_" and split
 * back on read. The static block opens the preferences when the class is first used, so
 * PluginContext must already have its context by then. init() requires LeakConfigUtils to hold a
 * config, because it calls getAppVersion on it directly. When the app version changes, init()
 * drops the reported-hash list and resets the crash flag.
 */
package com.calbedor.business.memoryleak.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calbedor.commontools.android.prefercene.AHPreferenceUtil;
import com.calbedor.framework.core.PluginContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LeakSpHelper {
    private final static String LEACK_FILE_NAME_MD5 = "LeackFileNameMd5";     //文件名称生成的MD5
    private final static String LEACK_OUTCUT_FILE_NAME_MD5 = "LeackOutCutFileNameMd5";     //压缩文件的名称生成的MD5
    private final static String LEACK_CACHE_INFOS = "leack_cache_infos"; //上次的内存数据，没有来得及上报数据内容。
    private final static String LEACK_OLD_REPORT_INFOS = "leack_old_report_infos";//内存泄漏的信息字符串集合（就是原来的检测过泄漏的hash列表集合）
    private final static String LEACK_VERSION = "leakVersion";//给服务器上报需要的版本
    private final static String LEAK_SP_NAME = "leakmemory";   //内存泄漏的sp文件名称
    private final static String LEACK_CRASH = "leakCrash";     //软件是否崩溃的标记
    private static SharedPreferences mySharedPreferences = null;
    static List<String> oldLeakCacheInfos;
    /**
     * Lock taken inside addOldLeakInfos in addition to the class monitor that the synchronized
     * methods already hold.
     */
    static Object look = new Object();

    static {
        mySharedPreferences = AHPreferenceUtil.getSharedPreference(PluginContext.getInstance().getContext(), LEAK_SP_NAME);
    }

    /**
     * 内存数据文件名称的MD5
     */
    public static void setLeackFileNameMd5(String md5) {
        SharedPreferences.Editor myEditor = mySharedPreferences.edit();
        myEditor.putString(LEACK_FILE_NAME_MD5, md5);
        myEditor.apply();
    }

    public static String getLeackFileNameMd5() {
        // Returns "-1" when no hash has ever been stored.
        String md5 = mySharedPreferences.getString(LEACK_FILE_NAME_MD5, "-1");
        return md5;
    }


    /**
     * 设置压缩后文件的名称的MD5
     */
    public static void setLeackOutCutFileNameMd5(String md5) {
        SharedPreferences.Editor myEditor = mySharedPreferences.edit();
        myEditor.putString(LEACK_OUTCUT_FILE_NAME_MD5, md5);
        myEditor.apply();
    }

    public static String getLeackOutCutFileNameMd5() {
        String md5 = mySharedPreferences.getString(LEACK_OUTCUT_FILE_NAME_MD5, "-1");
        return md5;
    }



    /*
     ****************************下面是关于保存内存泄漏的hash字符串的集合信息 *************************
     *
     */


    /**
     * 获取内存泄漏的hash值列表
     */
    public static synchronized List<String> getOldLeakInfos() {
        // After the first read the list is kept in memory and the same instance is returned, so
        // changes made by a caller also change the cache.
        if (oldLeakCacheInfos != null) {
            return oldLeakCacheInfos;
        }
        List<String> infos = new ArrayList<String>();
        String s = mySharedPreferences.getString(LEACK_OLD_REPORT_INFOS, "");
        if (!TextUtils.isEmpty(s)) {
            // Entries are split on "_", so a stored value containing "_" comes back as several
            // entries, for example "a_b" as ["a","b"].
            infos = new ArrayList<>(Arrays.asList(s.split("_")));
        }
        oldLeakCacheInfos = infos;
        return infos;
    }

    /**
     * 把内存泄漏的hash字符串集合存放到sp中
     */
    public static synchronized void addOldLeakInfos(List<String> strs) {
        synchronized (look) {
            // infos 与 oldLeakCacheInfos 是同一个列表
            List<String> infos = getOldLeakInfos();
            for (String str : strs) {
                // Skips values already present so repeated reports do not duplicate hashes.
                if (!infos.contains(str)) {
                    infos.add(str);
                }
            }
            SharedPreferences.Editor myEditor = mySharedPreferences.edit();
            myEditor.putString(LEACK_OLD_REPORT_INFOS, TextUtils.join("_", infos));
            myEditor.apply();
        }
    }

    /**
     * 清空
     */
    public static synchronized void clearOldLeakInfos() {
        // Dropping the cache makes the next getOldLeakInfos re-read preferences, which now return
        // an empty list.
        oldLeakCacheInfos = null;
        SharedPreferences.Editor myEditor = mySharedPreferences.edit();
        myEditor.putString(LEACK_OLD_REPORT_INFOS, "");
        myEditor.apply();
    }


    /*
     ****************************下面是关于保存当前内存数据文件。 *************************
     *
     */

    /**
     * 获取内存泄漏信息列表
     */
    public static synchronized List<String> getCacheLeakInfos() {
        // Unlike the reported-hash list this one is not cached; every call re-reads and re-splits
        // the stored string.
        List<String> infos = new ArrayList<String>();
        String s = mySharedPreferences.getString(LEACK_CACHE_INFOS, "");
        if (!TextUtils.isEmpty(s)) {
            infos = new ArrayList<>(Arrays.asList(s.split("_")));
        }
        return infos;
    }

    /**
     * 添加内存泄漏信息
     */
    public static synchronized void addCacheLeakInfos(List<String> strs) {
        List<String> infos = getCacheLeakInfos();
        for (String str : strs) {
            if (!infos.contains(str)) {
                infos.add(str);
            }
        }

        SharedPreferences.Editor myEditor = mySharedPreferences.edit();
        myEditor.putString(LEACK_CACHE_INFOS, TextUtils.join("_", infos));
        myEditor.apply();
    }

    /**
     * 添加内存泄漏信息
     */
    public static synchronized void addCacheLeakInfos(String... infoId) {
        // The fixed-size list from Arrays.asList is only read by the overload, so that is enough
        // here.
        List<String> arrs = Arrays.asList(infoId);
        addCacheLeakInfos(arrs);
    }

    /**
     * 清空
     */
    public static synchronized void clearCacheLeakInfos() {
        SharedPreferences.Editor myEditor = mySharedPreferences.edit();
        myEditor.putString(LEACK_CACHE_INFOS, "");
        myEditor.apply();
    }


    /**
     * 保存上报用的版本
     */
    public static void setLeakVersion(String version) {
        SharedPreferences.Editor myEditor = mySharedPreferences.edit();
        myEditor.putString(LEACK_VERSION, version);
        myEditor.apply();
    }


    public static String getLeakVersion() {
        String v = mySharedPreferences.getString(LEACK_VERSION, "");
        return v;
    }

    /**
     * 软件是否崩溃
     */
    public static void setLeakCrash(boolean iscrash) {
        SharedPreferences.Editor myEditor = mySharedPreferences.edit();
        myEditor.putBoolean(LEACK_CRASH, iscrash);
        // commit() writes synchronously, unlike the apply() calls elsewhere, so the flag is on
        // disk before this method returns.
        myEditor.commit();
    }


    public static boolean getLeakCrash() {
        boolean v = mySharedPreferences.getBoolean(LEACK_CRASH, false);
        return v;
    }


    /**
     * 对内存泄漏的数据进行初始化
     */
    public static void init() {
        String oldVersion = LeakSpHelper.getLeakVersion();//[旧的版本]--[用来上传的版本]
        String nowVersion = LeakConfigUtils.getLeakConfig().getAppVersion();//[新的版本]--[设置的版本]
        // On first run the stored version is "", so any non-empty configured version triggers the
        // reset.
        if (!oldVersion.equals(nowVersion)) {
            LeakSpHelper.clearOldLeakInfos();
            LeakSpHelper.setLeakVersion(nowVersion);
            // A new version starts with a cleared crash flag, so the flag is never carried over
            // from an earlier version.
            LeakSpHelper.setLeakCrash(false);
        }
    }
}
