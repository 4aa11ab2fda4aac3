package com.calbedor.main.article.bean.entity.card.property.view;

import com.calbedor.main.article.bean.iterface.IEntity;

import org.json.JSONObject;

/**
 * 标签: text, colors, icons, its place on the card (position) and the page it opens.
 */
public class TagElement implements IEntity {
    public String text;
    public String fontcolor;
    public String bgcolor;
    public String iconurl;
    public String riconurl;
    public String scheme;
    public String pvext;
    public int styletype;
    public int position;

    @Override
    public void parseJSON(JSONObject json) throws Exception {
        if (json == null) {
            return;
        }
        text = json.optString("text", text);
        fontcolor = json.optString("fontcolor", fontcolor);
        bgcolor = json.optString("bgcolor", bgcolor);
        iconurl = json.optString("iconurl", iconurl);
        riconurl = json.optString("riconurl", riconurl);
        scheme = json.optString("scheme", scheme);
        pvext = json.optString("pvext", pvext);
        styletype = json.optInt("styletype", styletype);
        position = json.optInt("position", position);
    }
}
