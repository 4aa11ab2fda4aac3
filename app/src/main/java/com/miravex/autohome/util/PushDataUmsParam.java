/*
 * Builds statistics parameters for the article plugin: each instance starts with plugin name and
 * version entries, nested classes hold key and AB-test name constants, and obtainVersionSync
 * fetches an AB-test version synchronously.
 */
package com.miravex.autohome.util;

import android.text.TextUtils;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.mainlib.business.analysis.UmsParams;

public class PushDataUmsParam extends UmsParams {

    public static final String packageName = "com.calbedor.main.article";
    public static final String versionName = "9.8.5";
    public static final String PV_ARITLCE_NEWEST_ARTICLE_LIST = "aritlce_newest_article_list";

    public PushDataUmsParam() {
        super();
        put("pluginname", packageName, 9);
        put("pluginversion", versionName, 10);
    }

    public static class ParamKey {
        public static final String URL = "url";
        public static final String NT_ARTICLETYPE = "nt_articleType";
        public static final String TYPEID = "typeid";
        public static final String NUMBER = "number";
        public static final String USERID = "userid";
        public static final String PVID = "pvid";
        public static final String FIRST_INTERFACE_SPLITE = "android_homepage_request_change";

    }

    public static class ArticleABTestConst {
        public static final String HOME_PAGE_CHANGE_DATA = "android_homepagechangedata_new";
    }

    /**
     * 获取同步版本号
     */
    public static String obtainVersionSync(String key) {
        // A null or empty key returns this empty string without querying the AB-test library.
        String version = "";
        if (TextUtils.isEmpty(key)) {
            return version;
        }
        // The library's answer is returned unchanged.
        version = AHABTesting.get()
                             .getTestVersionWithVariableSync(key);
        return version;
    }
}
