package com.calbedor.main.article.bean.entity.card.property.view;

import com.calbedor.main.article.bean.iterface.IEntity;

import org.json.JSONObject;

/**
 * 主题/相关词: keyword, recommendation text and kind, icon and the page it opens.
 */
public class CardViewTheme implements IEntity {
    public String keyword;
    public String rcmtext;
    public String iconurl;
    public String scheme;
    /**
     * The kind of recommendation, reported as recid.
     */
    public String keytype;

    @Override
    public void parseJSON(JSONObject json) throws Exception {
        if (json == null) {
            return;
        }
        keyword = json.optString("keyword", keyword);
        rcmtext = json.optString("rcmtext", rcmtext);
        iconurl = json.optString("iconurl", iconurl);
        scheme = json.optString("scheme", scheme);
        keytype = json.optString("keytype", keytype);
    }
}
