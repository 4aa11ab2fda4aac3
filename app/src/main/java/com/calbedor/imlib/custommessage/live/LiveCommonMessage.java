/*
 * Generic live-room message that pairs a type string with a payload string named json. It also
 * carries optional mention info (at) and the sender's UserInfo, both held in fields inherited from
 * MessageContent. encode() and the byte[] constructor use JSON. writeToParcel and the Parcel
 * constructor use a Parcel in the order type, json, at, user. The payload travels as a JSON string
 * value, not a nested object, so it is escaped on encode and comes back on decode as the same
 * text.
 */
package com.calbedor.imlib.custommessage.live;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.calbedor.imlib.message.MentionedInfo;
import com.calbedor.imlib.message.MessageContent;
import com.calbedor.imlib.message.UserInfo;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live通用消息
 */
@MessageTag(value = "AHLS:LiveCommonMessage", flag = 3)
public class LiveCommonMessage extends MessageContent {

    private String type;
    private String json;

    public LiveCommonMessage() {
    }

    /**
     * A key that is missing leaves its field null. A JSONException is logged and ends parsing,
     * keeping fields already set.
     */
    public LiveCommonMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("type")) {
                type = jsonObj.optString("type");
            }
            if (jsonObj.has("json")) {
                json = jsonObj.optString("json");
            }
            if (jsonObj.has("at")) {
                // optJSONObject returns null when the value is absent or is not a JSON object, and
                // that null is what the parser receives.
                this.at = this.parseJsonToAt(jsonObj.optJSONObject("at"));
            }
            if (jsonObj.has("user")) {
                user = this.parseJsonToUser(jsonObj.optJSONObject("user"));
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {

        // This local shadows the field of the same name. this.json below is the payload field, and
        // plain json is the object being built.
        JSONObject json = new JSONObject();

        try {
            if (this.type != null) {
                json.put("type", this.type);
            }
            if (this.json != null) {
                json.put("json", this.json);
            }
            // The mention info is written only when set. Otherwise the key is absent and the
            // decoder leaves at null.
            if (this.at != null) {
                json.put("at", this.getAtToJson());
            }
            if (this.getUserToJson() != null) {
                json.putOpt("user", this.getUserToJson());
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            return json.toString().getBytes("UTF-8");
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
        // The Parcel constructor reads these four values in the same order. writeParcelable
        // records null for an unset at or user, and readParcelable returns null for it.
        dest.writeString(this.type);
        dest.writeString(this.json);
        dest.writeParcelable(this.getAt(), 0);
        dest.writeParcelable(this.getUser(), 0);
    }

    public static final Parcelable.Creator<LiveCommonMessage> CREATOR = new Parcelable.Creator<LiveCommonMessage>() {

        @Override
        public LiveCommonMessage createFromParcel(Parcel source) {
            return new LiveCommonMessage(source);
        }

        @Override
        public LiveCommonMessage[] newArray(int size) {
            return new LiveCommonMessage[size];
        }
    };


    public LiveCommonMessage(Parcel in) {
        this.type = in.readString();
        this.json = in.readString();
        // Each readParcelable is given the class loader of the expected type so the stored class
        // can be resolved.
        this.at = in.readParcelable(MentionedInfo.class.getClassLoader());
        this.setUser((UserInfo) in.readParcelable(UserInfo.class.getClassLoader()));
    }

    /**
     * 获取类型
     *
     * @return type
     */
    public String getType() {
        return this.type;
    }

    /**
     * 设置类型
     *
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 获取json内容
     *
     * @return json
     */
    public String getJson() {
        return this.json;
    }

    /**
     * 设置json内容
     *
     * @param json
     */
    public void setJson(String json) {
        this.json = json;
    }
}
