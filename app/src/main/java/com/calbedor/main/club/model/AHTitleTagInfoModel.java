/*
 * Fills a title tag's text, font color and background colors from a JSON object; a null object or
 * an absent key leaves the matching field as it was.
 */
package com.calbedor.main.club.model;

import com.calbedor.main.article.bean.iterface.IEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AHTitleTagInfoModel implements IEntity {

    public String text;
    public String fontcolor;
    public List<String> bgcolor;

    @Override
    public void parseJSON(JSONObject jsonObject) throws Exception {
        if(jsonObject != null){
            if(jsonObject.has("text")){
                this.text = jsonObject.optString("text");
            }

            if(jsonObject.has("fontcolor")){
                this.fontcolor = jsonObject.optString("fontcolor");
            }

            if(jsonObject.has("bgcolor") && jsonObject.has("bgcolor")){
                JSONArray jsonArray = jsonObject.optJSONArray("bgcolor");
                // The list is replaced whenever the key exists; if its value is not an array,
                // optJSONArray gives null and the list stays empty instead of null.
                bgcolor = new ArrayList<>();
                for(int i = 0;jsonArray != null && i<jsonArray.length();i++){
                    bgcolor.add(String.valueOf(jsonArray.get(i)));
                }
            }
        }

    }

}
