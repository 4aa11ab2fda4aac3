package com.calbedor.mainlib.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 首页各个tab（按位置）的scheme与所属模块的包名：tabInfos为当前的，tabDefaultInfos为默认的
 */
public class MainTabInfoUtils {

    public static final String KEY_SCHEME = "scheme";
    public static final String KEY_PACKAGE_NAME = "packageName";

    /**
     * 主模块，包名为 com.calbedor.main.模块名；其他模块为插件，包名为 com.calbedor.plugin.模块名
     */
    private static final List<String> MAIN_MODULES = Arrays.asList("article", "club", "car", "discovery", "me");

    public static final HashMap<Integer, HashMap<String, String>> tabInfos = new HashMap<>();
    public static final HashMap<Integer, HashMap<String, String>> tabDefaultInfos = new HashMap<>();

    static {
        putInfo(tabDefaultInfos, 0, "autohomeinside://article/home");
        putInfo(tabDefaultInfos, 1, "autohomeinside://club/main");
        putInfo(tabDefaultInfos, 2, "autohomeinside://car/findcar");
        putInfo(tabDefaultInfos, 3, "autohomeinside://insidebrowserwk?url=about:blank&navigationbarstyle=4");
        putInfo(tabDefaultInfos, 4, "autohomeinside://user/mycenter");
    }

    public static void setTabInfo(int index, String scheme) {
        putInfo(tabInfos, index, scheme);
    }

    /**
     * 该位置的tab所属模块的包名，未设置时为null
     */
    public static String getTabPackageNameByIndex(int index) {
        HashMap<String, String> info = tabInfos.get(index);
        return info == null ? null : info.get(KEY_PACKAGE_NAME);
    }

    private static void putInfo(HashMap<Integer, HashMap<String, String>> infos, int index, String scheme) {
        HashMap<String, String> info = new HashMap<>();
        info.put(KEY_SCHEME, scheme);
        info.put(KEY_PACKAGE_NAME, getPackageName(scheme));
        infos.put(index, info);
    }

    private static String getPackageName(String scheme) {
        String host = TextUtils.isEmpty(scheme) ? null : Uri.parse(scheme).getHost();
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        return "com.calbedor." + (MAIN_MODULES.contains(host) ? "main." : "plugin.") + host;
    }
}
