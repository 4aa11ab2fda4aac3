/*
 * Answers exact, case-sensitive membership checks against one fixed list of schemes and one list
 * of excepted ids.
 */
package com.calbedor.mainlib.utils;

import java.util.ArrayList;
import java.util.List;

public class SchemeFilterUtil {

    /**允许使用自定义scheme跳转的scheme*/
    private static final List<String> FILTER_LIST = new ArrayList<>();
    /**例外白名单*/
    private static final List<String> EXCEPT_LIST = new ArrayList<>();

    static {
        FILTER_LIST.add("autohome");
        FILTER_LIST.add("autohomemain");
    }

    /**
     * Uses List.contains, so a null scheme returns false and only exact matches count.
     */
    public static boolean isInFilter(String scheme) {
        return FILTER_LIST.contains(scheme);
    }

    public static boolean isInExcept(String id) {
        return EXCEPT_LIST.contains(id);
    }
}
