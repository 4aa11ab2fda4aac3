/*
 * Shared base for the app's message payloads, built on the io.rong.imlib MessageContent. It
 * carries an optional sender user and an optional at value. It also gives subclasses JSONObject
 * helpers for both, so every subclass's encode and byte-array constructor use the same keys.
 * getObjectName reads the subclass's MessageTag, and toJsonString returns encode as text.
 */
package com.calbedor.imlib.message;

import io.rong.imlib.MessageTag;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息内容
 */
public abstract class MessageContent extends io.rong.imlib.model.MessageContent implements IBaseContent {

    /**
     * Public, so subclass constructors assign it directly while decoding.
     */
    public UserInfo user;

    public MentionedInfo at;
    /**
     * JSON text of an earlier encode, set by Message.obtain. Nothing here refreshes it when fields
     * change later.
     */
    public String rawJSONData;


    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public MentionedInfo getAt() {
        return at;
    }

    public void setAt(MentionedInfo at) {
        this.at = at;
    }

    public String getRawJSONData() {
        return rawJSONData;
    }

    public void setRawJSONData(String rawJSONData) {
        this.rawJSONData = rawJSONData;
    }

    @Override
    public String getObjectName() {
        // An untagged subclass gets an empty string, not null.
        MessageTag messageProvider = getClass().getAnnotation(MessageTag.class);
        if (messageProvider != null) {
            return messageProvider.value();
        }
        return "";
    }

    /**
     * Returns null when no user is set, which subclasses test so they can leave the user key out.
     * A JSON error is printed, and the partly filled object is still returned.
     */
    public JSONObject getUserToJson() {
        JSONObject object = null;
        if (getUser() != null) {
            object = new JSONObject();
            try {
                object.put("id", getUser().getId());
                object.put("name", getUser().getName());
                object.put("portrait", getUser().getPortrait());
                object.put("extra", getUser().getExtra());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;

    }

    /**
     * Missing keys become empty strings via optString, so {"id":"7"} gives a user with id "7" and
     * empty name, portrait and extra. Null input gives null.
     */
    public UserInfo parseJsonToUser(JSONObject jsonObj) {
        UserInfo user = null;
        if (jsonObj != null) {
            String id = jsonObj.optString("id");
            String name = jsonObj.optString("name");
            String portrait =  jsonObj.optString("portrait");
            String extra =  jsonObj.optString("extra");
            user = new UserInfo(id,name,portrait);
            user.setExtra(extra);
        }
        return user;
    }

    /**
     * Returns null when no at value is set. When the at value has no id array, the userIds key is
     * absent, because org.json drops a key put with null.
     */
    public JSONObject getAtToJson(){
        JSONObject object = null;
        if(getAt()!=null){
            object = new JSONObject();
            try {
                object.put("type",getAt().getType());
                object.put("userIds",getUserIdsToJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * Copies the int ids in order. Returns null when there is no at value or no id array.
     */
    private JSONArray getUserIdsToJson(){
        JSONArray jsonArray = null;

        if((getAt()!=null) && (getAt().getUserIds()!=null) ){
            jsonArray = new JSONArray();
            try{
                int[] userIds = getAt().getUserIds();
                for(int i =0;i<userIds.length;i++){
                    jsonArray.put(userIds[i]);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return jsonArray;


    }

    /**
     * Inverse of getAtToJson. {"type":2,"userIds":[5,9]} gives type 2 with ids {5, 9}. A missing
     * type reads as 0, and an empty or absent array leaves userIds null.
     */
    public MentionedInfo parseJsonToAt(JSONObject jsonObj){
        MentionedInfo mentionedInfo = null;
        if(jsonObj!=null){
            int type = jsonObj.optInt("type");
            JSONArray jsonArray = jsonObj.optJSONArray("userIds");
            int [] userIds = null;
            if(jsonArray!=null && jsonArray.length()>0){
                userIds = new int[jsonArray.length()];
                for(int i = 0;i<jsonArray.length();i++){
                    userIds[i] = jsonArray.optInt(i);
                }
            }
            mentionedInfo = new MentionedInfo();
            mentionedInfo.setType(type);
            mentionedInfo.setUserIds(userIds);
        }
        return mentionedInfo;
    }

    /**
     * Returns "" when encode gives null; otherwise decodes the bytes with the platform default
     * charset.
     */
    @Override
    public String toJsonString() {
        String data = "";
        byte[] bytes = encode();
        if (bytes != null) {
            try {
                data = new String(bytes);
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
        }
        return data;
    }
}
