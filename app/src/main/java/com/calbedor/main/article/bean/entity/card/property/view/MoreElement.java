package com.calbedor.main.article.bean.entity.card.property.view;

import com.calbedor.main.article.bean.iterface.IEntity;

import org.json.JSONObject;

/**
 * 更多: the text of a card's more link and the page it opens.
 */
public class MoreElement implements IEntity {
    public String text;
    public String scheme;

    @Override
    public void parseJSON(JSONObject json) throws Exception {
        if (json == null) {
            return;
        }
        text = json.optString("text", text);
        scheme = json.optString("scheme", scheme);
    }
}
