/*
 * Notice shown in place of a recalled message. It records the recalled message's type, the recall
 * time, the operator and the optional sender user. JSON keys match the field names. The parcel
 * order is originalMsgType, recallTime, operatorId, user, so each read must stay aligned with its
 * write.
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
 * 消息撤回提示消息
 */
@MessageTag(value = ObjectName.AC_RECALLMESSAGE, flag = 1)
public class RecallMessage extends MessageContent {

    private String originalMsgType;
    
    /**
     * Stored as a long. When the JSON lacks the key, it reads as 0.
     */
    private long recallTime;
    
    private String operatorId;
    
    public String getOriginalMsgType() {
		return originalMsgType;
	}
	public void setOriginalMsgType(String originalMsgType) {
		this.originalMsgType = originalMsgType;
	}



	public long getRecallTime() {
		return recallTime;
	}
	public void setRecallTime(long recallTime) {
		this.recallTime = recallTime;
	}
	public String getOperatorId() {
		return operatorId;
	}
	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}
	public RecallMessage() {
    }
	
	/**
	 * Parses UTF-8 JSON. Missing keys leave the strings null and recallTime 0. A JSON syntax error
	 * is logged, and every field stays at its default.
	 */
	public RecallMessage(byte[] data) {
		super();
		String jsonStr = null;
		try {
			jsonStr = new String(data, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject.has("originalMsgType")) {
				originalMsgType = jsonObject.optString("originalMsgType");
			}
			if (jsonObject.has("recallTime")) {
				// optLong also accepts a numeric string, so "1500" gives 1500. A non-numeric value
				// gives 0.
				recallTime = jsonObject.optLong("recallTime");
			}
			if (jsonObject.has("operatorId")) {
				operatorId = jsonObject.optString("operatorId");
			}
			if (jsonObject.has("user")) {
				user = parseJsonToUser(jsonObject.optJSONObject("user"));
			}
		} catch (JSONException e) {
			Log.e("JSONException", e.getMessage());
		}
    }
 
    /**
     * Mirrors writeToParcel's order exactly.
     */
    public RecallMessage(Parcel in) {
    	originalMsgType =  in.readString();
    	recallTime = in.readLong();
    	operatorId = in.readString();
    	setUser(in.readParcelable(UserInfo.class.getClassLoader()));
    }
 
    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();
        try {
        	if(originalMsgType!=null) jsonObj.put("originalMsgType",originalMsgType);
        	// Always written, even when 0, unlike the optional string keys.
        	jsonObj.put("recallTime",recallTime);
        	if(operatorId!=null) jsonObj.put("operatorId",operatorId);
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
    	dest.writeString(originalMsgType);
    	dest.writeLong(recallTime);
    	dest.writeString(operatorId);
    	dest.writeParcelable(getUser(), 0); 
    }


    public static final Parcelable.Creator<RecallMessage> CREATOR = new Parcelable.Creator<RecallMessage>() {

        @Override
        public RecallMessage createFromParcel(Parcel source) {
            return new RecallMessage(source);
        }

        @Override
        public RecallMessage[] newArray(int size) {
            return new RecallMessage[size];
        }

    };
}
