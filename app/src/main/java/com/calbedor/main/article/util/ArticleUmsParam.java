/*
 * Analytics parameter set preloaded with the plugin name and version; putAllParam merges in
 * further entries.
 */
package com.calbedor.main.article.util;

import com.calbedor.mainlib.business.analysis.UmsParams;

import java.util.HashMap;

public class ArticleUmsParam extends UmsParams {
    public ArticleUmsParam() {
        put("pluginname", "com.calbedor.main.article", 9);

        put("pluginversion", "10.10.0", 10);
    }

    public void putAllParam(HashMap<String, String> param) {
        // Does nothing when the underlying map is absent.
        if (getHashMap() != null) {
            getHashMap().putAll(param);
        }
    }

}
