/*
 * Parses a card's godreply block: a label, the reply text, a bgcolor string, a schema link and an
 * optional nested user. The outer parser guards against null input, and it creates CommentUser
 * only for a real JSON object, so the nested parser always receives a non-null object.
 */
package com.calbedor.main.club.model;

import com.calbedor.main.article.bean.iterface.IEntity;

import org.json.JSONObject;

public class AHGodReplyInfoModel implements IEntity {

    public CommentUser user;
    public String label;
    public String reply;
    public String bgcolor;
    public String schema;

    @Override
    public void parseJSON(JSONObject jsonObject) throws Exception {
        // Null input leaves every field null, which is the state the card models get when godreply
        // is not an object.
        if(jsonObject != null){
            if(jsonObject.has("label")){
                label = jsonObject.optString("label");
            }
            if(jsonObject.has("reply")){
                reply = jsonObject.optString("reply");
            }
            if(jsonObject.has("bgcolor")){
                bgcolor = jsonObject.optString("bgcolor");
            }
            if(jsonObject.has("schema")){
                schema = jsonObject.optString("schema");
            }
            // A missing user, or one that is not an object, leaves user null, so readers must
            // null-check it.
            if(jsonObject.optJSONObject("user") != null){
                JSONObject commentUser = jsonObject.optJSONObject("user");
                user = new CommentUser();
                user.parseJSON(commentUser);
            }
        }
    }

    /**
     * A non-static inner class, so it can only be created through an outer instance; its parser
     * calls has without a null check and needs a real object.
     */
    public class CommentUser implements IEntity{
        public String userid;
        public String username;
        public String headimg;

        @Override
        public void parseJSON(JSONObject jsonObject) throws Exception {
            if(jsonObject.has("userid")){
                userid = jsonObject.optString("userid");
            }
            if(jsonObject.has("username")){
                username = jsonObject.optString("username");
            }
            if(jsonObject.has("headimg")){
                headimg = jsonObject.optString("headimg");
            }
        }
    }
}
