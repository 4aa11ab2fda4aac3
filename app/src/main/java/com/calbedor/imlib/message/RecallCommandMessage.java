/*
 * Command payload naming, by msgId, a message to recall, with the optional sender user. Its JSON
 * form uses keys "msgId" and "user" through encode and the byte-array constructor. Its parcel form
 * writes msgId, then user.
 */
package com.calbedor.imlib.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息撤回通知消息
 */
@MessageTag(value = ObjectName.AC_RECALLCOMMAND, flag = 0)
public class RecallCommandMessage extends MessageContent {

    private String msgId;
    
    
    public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	public RecallCommandMessage() {
    }
	
	/**
	 * Decodes UTF-8 JSON. A missing key leaves its field null, and malformed JSON is logged rather
	 * than thrown.
	 */
	public RecallCommandMessage(byte[] data) {
		super();
		String jsonStr = null;
		try {
			jsonStr = new String(data, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject.has("msgId")) {
				msgId = jsonObject.optString("msgId");
			}
			if (jsonObject.has("user")) {
				user = parseJsonToUser(jsonObject.optJSONObject("user"));
			}
		} catch (JSONException e) {
			Log.e("JSONException", e.getMessage());
		}
    }
 
    /**
     * Reads in writeToParcel's order: msgId, then user.
     */
    public RecallCommandMessage(Parcel in) {
    	msgId =  in.readString();
    	setUser(in.readParcelable(UserInfo.class.getClassLoader()));
    }
 
    /**
     * A null msgId and a null user are left out, so an empty command encodes to {}.
     */
    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();
        try {
        	if(msgId!=null) jsonObj.put("msgId",msgId);
        	if (getUserToJson() != null) {
                jsonObj.putOpt("user", getUserToJson());
            }
        } catch (JSONException e) {
        	Log.e("JSONException", e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(msgId);
    	// A null user is written as null and reads back as null.
    	dest.writeParcelable(getUser(), 0); 
    }


    public static final Parcelable.Creator<RecallCommandMessage> CREATOR = new Parcelable.Creator<RecallCommandMessage>() {

        @Override
        public RecallCommandMessage createFromParcel(Parcel source) {
            return new RecallCommandMessage(source);
        }

        @Override
        public RecallCommandMessage[] newArray(int size) {
            return new RecallCommandMessage[size];
        }

    };
}
