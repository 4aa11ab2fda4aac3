/*
 * Reads the two price strings, the price mode and a size from a point's extendmap object; each
 * field is set only when its key is present and stays null otherwise.
 */
package com.calbedor.main.article.bean.entity.card.property.view;

import com.calbedor.main.article.bean.iterface.IEntity;

import org.json.JSONObject;

/**
 * extendmap
 */
public class ExtendMap implements IEntity {
    public String price1;
    public String price2;
    public String pricemode;
    public String height;
    public String width;

    @Override
    public void parseJSON(JSONObject json) throws Exception {
        // A null object, such as optJSONObject gives for a non-object value, leaves every field
        // null.
        if(json == null){
            return;
        }

        if(json.has("price1")){
            price1 = json.getString("price1");
        }

        if(json.has("price2")){
            price2 = json.getString("price2");
        }

        if(json.has("pricemode")){
            pricemode = json.getString("pricemode");
        }

        if(json.has("height")){
            height = json.getString("height");
        }

        if(json.has("width")){
            width = json.getString("width");
        }
    }
}
