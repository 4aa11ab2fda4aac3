/*
 * Reads a title tag's text, font color and background color strings from JSON.
 * CardLabelUtil.getTitle turns them into a colored label drawn in front of a card title.
 */
package com.calbedor.card.model;

import com.calbedor.main.article.bean.iterface.IEntity;

import org.json.JSONObject;

public class TitleTagModel implements IEntity {

    /**
     * 标签文案
     */
    public String text;
    /**
     * 标签字体颜色
     */
    public String fontcolor;
    /**
     * 标签背景颜色
     */
    public String bgcolor;

    @Override
    public void parseJSON(JSONObject jsonObject) throws Exception {
        // A null object leaves all three fields as they were, with no exception.
        if (jsonObject == null)
            return;
        // Each field is set only when its key is present. A missing key keeps the field's earlier
        // value, so parsing into a reused instance does not clear old values.
        if (jsonObject.has("text")) {
            this.text = jsonObject.optString("text");
        }
        if (jsonObject.has("fontcolor")) {
            this.fontcolor = jsonObject.optString("fontcolor");
        }
        if (jsonObject.has("bgcolor")) {
            this.bgcolor = jsonObject.optString("bgcolor");
        }
    }
}
