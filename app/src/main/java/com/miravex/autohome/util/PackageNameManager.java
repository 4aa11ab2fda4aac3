/*
 * Builds a fixed map from module names to the package-name prefixes grouped under each. A
 * LinkedHashMap keeps the order user growth, common, advert, business. Each call creates a new map
 * and new lists, so a caller can change the result without affecting later calls.
 */
package com.miravex.autohome.util;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PackageNameManager {

    /**
     * 数据格式key为插件名称，value为一级包名List集合
     */
    @NonNull
    public static LinkedHashMap<String ,ArrayList<String>> getData() {
        // Insertion order sets iteration order, so common entries are visited before business
        // entries.
        LinkedHashMap<String ,ArrayList<String>> _DataMap = new LinkedHashMap<>();
        // This key matches the module name that UserInfoCollectServant.parseModule returns.
        _DataMap.put("com.calbedor.plugin.usergrowth", getUserGrowthList());
        _DataMap.put("com.calbedor.common", getCommonList());
        _DataMap.put("com.calbedor.advert", getAdvertList());
        _DataMap.put("com.calbedor.business", getBusinessList());
        return _DataMap;
    }

    @NonNull
    private static ArrayList<String> getAdvertList() {
        ArrayList<String> _DataList = new ArrayList<>();
        // The advert key is also listed as its own first prefix, as are the common and business
        // keys.
        _DataList.add("com.calbedor.advert");
        _DataList.add("com.calbedor.advertlib");
        _DataList.add("com.calbedor.advertsdk");
        return _DataList;
    }

    @NonNull
    private static ArrayList<String> getBusinessList() {
        ArrayList<String> _DataList = new ArrayList<>();
        // The trailing dot limits a prefix match to subpackages of com.miravex.autohome, not to
        // other names that merely start with those letters.
        _DataList.add("com.miravex.autohome.");
        _DataList.add("com.calbedor.business");
        _DataList.add("com.calbedor.mainlib");
        _DataList.add("com.calbedor.camera");
        _DataList.add("com.calbedor.net");
        _DataList.add("com.calbedor.webview");
        _DataList.add("com.calbedor.ahwebdegrade");
        _DataList.add("com.calbedor.logsystem");
        _DataList.add("com.calbedor.aheventbus");
        _DataList.add("com.calbedor.uianalysis");
        _DataList.add("com.calbedor.ahgif");
        _DataList.add("com.calbedor.ahshare");
        _DataList.add("com.calbedor.channel");
        _DataList.add("com.calbedor.ahblock");
        _DataList.add("com.calbedor.dynamicload");
        return _DataList;
    }

    @NonNull
    private static ArrayList<String> getCommonList() {
        ArrayList<String> _DataList = new ArrayList<>();
        _DataList.add("com.calbedor.common");
        _DataList.add("com.calbedor.commonlib");
        _DataList.add("com.calbedor.commondb");
        _DataList.add("com.calbedor.commontools");
        _DataList.add("com.calbedor.framework");
        _DataList.add("com.calbedor.abtest");
        _DataList.add("com.calbedor.ahblackboxlib");
        _DataList.add("com.calbedor.mediaplayer");
        _DataList.add("com.calbedor.videoplayer");
        _DataList.add("com.calbedor.danmaku");
        _DataList.add("com.calbedor.mvp");
        _DataList.add("com.calbedor.patcher");
        // This name also begins with the business entry "com.miravex.autohome.", so a prefix lookup
        // would match both. Common comes first in getData's order.
        _DataList.add("com.miravex.autohome.ahlogreportsystem");
        return _DataList;
    }

    @NonNull
    private static ArrayList<String> getUserGrowthList() {
        ArrayList<String> _DataList = new ArrayList<>();
        // Unlike the other groups, this list does not include its own key's package.
        _DataList.add("com.calbedor.push");
        _DataList.add("com.calbedor.desktopcorner");
        return _DataList;
    }
}
