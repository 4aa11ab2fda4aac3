package com.calbedor.main.article.bean.entity.card.property.view;

import com.calbedor.main.article.bean.iterface.IEntity;

import org.json.JSONObject;

/**
 * 图片: its url and the page it opens.
 */
public class ImageElement implements IEntity {
    public String url;
    public String scheme;

    @Override
    public void parseJSON(JSONObject json) throws Exception {
        if (json == null) {
            return;
        }
        url = json.optString("url", url);
        scheme = json.optString("scheme", scheme);
    }
}
