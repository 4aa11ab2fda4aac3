/*
 * Copies a video's play time, icon URL, id and URL from a JSON object into public strings, and
 * skips the whole object when it is null.
 */
package com.calbedor.main.club.model;

import com.calbedor.main.article.bean.iterface.IEntity;

import org.json.JSONObject;

public class AHVideoInfoModel implements IEntity {

    public String playtime;
    public String iconurl;
    public String videoid;
    public String videourl;


    @Override
    public void parseJSON(JSONObject jsonObject) throws Exception {
        if(jsonObject != null){
            // Each key is read only if present, so a missing key keeps the field's earlier value.
            if(jsonObject.has("playtime")){
                this.playtime = jsonObject.optString("playtime");
            }
            if(jsonObject.has("iconurl")){
                this.iconurl = jsonObject.optString("iconurl");
            }
            if(jsonObject.has("videoid")){
                this.videoid = jsonObject.optString("videoid");
            }
            if(jsonObject.has("videourl")){
                this.videourl = jsonObject.optString("videourl");
            }
        }

    }

}
