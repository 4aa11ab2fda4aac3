/*
 * Parses a user block: string identity fields, an int authlevel and an optional medal list. Scalar
 * fields are set only when their key exists. The medal list is rebuilt only when medallist holds a
 * JSON array, and each array element becomes one MedalItem in order.
 */
package com.calbedor.main.club.model;

import com.calbedor.main.article.bean.iterface.IEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 论坛用户基本信息
 */

public class AHCardUserInfoModel implements IEntity {
    public String userid;
    public String username;
    public String headimg;
    public String authseriesid;
    public String authseriesname;
    /**
     * optInt gives 0 for a value that is not numeric, the same as when the key is missing.
     */
    public int authlevel;
    public String cityname;
    public String adddate;

    public List<MedalItem> medallist;


    @Override
    public void parseJSON(JSONObject jsonObject) throws Exception {
        if(jsonObject != null){
            if(jsonObject.has("userid")){
                userid = jsonObject.optString("userid");
            }
            if(jsonObject.has("username")){
                username = jsonObject.optString("username");
            }
            if(jsonObject.has("headimg")){
                headimg = jsonObject.optString("headimg");
            }
            if(jsonObject.has("authseriesid")){
                authseriesid = jsonObject.optString("authseriesid");
            }
            if(jsonObject.has("authseriesname")){
                authseriesname = jsonObject.optString("authseriesname");
            }
            if(jsonObject.has("authlevel")){
                authlevel = jsonObject.optInt("authlevel");
            }
            if(jsonObject.has("cityname")){
                cityname = jsonObject.optString("cityname");
            }
            if(jsonObject.has("adddate")){
                adddate = jsonObject.optString("adddate");
            }
            // Tests the value's type, not just the key, so a medallist that is not an array leaves
            // the field null rather than empty.
            if(jsonObject.optJSONArray("medallist") != null){
                forList(jsonObject.optJSONArray("medallist"));
            }
        }
    }

    private void forList(JSONArray jsonArray) throws Exception {
        // Replaces any earlier list, so parsing the same model twice does not duplicate medals.
        medallist = new ArrayList<>();
        for(int i = 0 ; i < jsonArray.length() ; i ++){

            MedalItem medalItem = new MedalItem();
            medalItem.parseJSON(jsonArray.optJSONObject(i));
            medallist.add(medalItem);
        }
    }

    /**
     * A non-static inner class, so each item holds a reference to its owning user model; its
     * parseJSON expects a non-null object.
     */
    public class MedalItem implements IEntity{
        public String id;
        public String icon;
        public String scheme;

        @Override
        public void parseJSON(JSONObject jsonObject) throws Exception {
            if(jsonObject.has("id")){
                id = jsonObject.optString("id");
            }
            if(jsonObject.has("icon")){
                icon = jsonObject.optString("icon");
            }
            if(jsonObject.has("scheme")){
                scheme = jsonObject.optString("scheme");
            }
        }
    }

}
