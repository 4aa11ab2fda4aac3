/*
 * Holds the pv reporting identifiers carried in a card's pvinfo object. Every field starts as the
 * string "0", so a missing key, a null object or an early return leaves "0" instead of null.
 * parseJSON overwrites a field only when its key is present, using getString, which throws
 * JSONException for a value it cannot return as a string.
 */
package com.calbedor.main.article.bean.entity.card.property;

import com.calbedor.main.article.bean.iterface.IEntity;

import org.json.JSONObject;

/**
 * pvinfocontent
 */
public class PvInfo implements IEntity{
    public String articletype_id = "0";
    public String club_id = "0";
    public String item_id = "0";
    public String item_type = "0";
    public String object_id = "0";
    public String product_type= "0";
    public String series_id = "0";
    public String spec_id = "0";
    public String yldf_locationid= "0";
    public String position= "0";

    @Override
    public void parseJSON(JSONObject json) throws Exception {
        // Null input returns with all defaults intact.
        if(json == null){
            return;
        }

        if(json.has("articletype_id")){
            articletype_id = json.getString("articletype_id");
        }

        if(json.has("club_id")){
            club_id = json.getString("club_id");
        }

        if(json.has("item_id")){
            item_id = json.getString("item_id");
        }

        if(json.has("item_type")){
            item_type = json.getString("item_type");
        }

        if(json.has("object_id")){
            object_id = json.getString("object_id");
        }

        if(json.has("product_type")){
            product_type = json.getString("product_type");
        }

        if(json.has("series_id")){
            series_id = json.getString("series_id");
        }

        if(json.has("spec_id")){
            spec_id = json.getString("spec_id");
        }

        if(json.has("yldf_locationid")){
            yldf_locationid = json.getString("yldf_locationid");
        }



    }
}
