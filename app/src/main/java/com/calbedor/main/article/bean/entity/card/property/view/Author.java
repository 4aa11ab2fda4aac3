package com.calbedor.main.article.bean.entity.card.property.view;

import com.calbedor.main.article.bean.iterface.IEntity;

import org.json.JSONObject;

/**
 * 作者: name and head image.
 */
public class Author implements IEntity {
    public String username;
    public String headimage;

    @Override
    public void parseJSON(JSONObject json) throws Exception {
        if (json == null) {
            return;
        }
        username = json.optString("username", username);
        headimage = json.optString("headimage", headimage);
    }
}
