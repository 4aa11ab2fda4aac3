/*
 * Plain text chat payload: text, optional extra, optional at value and optional sender user.
 * encode writes them as UTF-8 JSON under keys content, extra, at and user. The byte-array
 * constructor reads the same keys, using the base class helpers for at and user. The parcel form
 * writes the four values in a fixed order, which the Parcel constructor reads back.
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
 * 普通文字消息
 */
@MessageTag(value = ObjectName.AC_TEXT, flag = 3)
public class TextMessage extends MessageContent {

    /**
     * 消息内容
     */
    private String content;


    /**
     * 附加信息
     */
    private String extra;


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public TextMessage() {

    }


    /**
     * A missing key leaves its field null. A JSON syntax error is logged, and the message stays
     * empty.
     */
    public TextMessage(byte[] data) {
        super();
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("content")) {
                content = jsonObject.optString("content");
            }
            if (jsonObject.has("extra")) {
                extra = jsonObject.optString("extra");
            }
            if (jsonObject.has("at")) {
                // An "at" value that is not a JSON object gives null from optJSONObject, and
                // parseJsonToAt then returns null.
                at = parseJsonToAt(jsonObject.optJSONObject("at"));
            }
            if (jsonObject.has("user")) {
                user = parseJsonToUser(jsonObject.optJSONObject("user"));
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    /**
     * Same order as writeToParcel: content, extra, at, user.
     */
    public TextMessage(Parcel in) {
        content = in.readString();
        extra = in.readString();
        at = in.readParcelable(MentionedInfo.class.getClassLoader());
        setUser(in.readParcelable(UserInfo.class.getClassLoader()));
    }

    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();
        try {
            if(content!=null) jsonObj.put("content", content);
            if(extra!=null) jsonObj.put("extra", extra);
            // Only a set at value is written. Type 1 with ids {3} gives
            // "at":{"type":1,"userIds":[3]}.
            if (at != null) {
                jsonObj.put("at", getAtToJson());
            }
            // Each getUserToJson call builds a new object; the first call only checks that a user
            // exists.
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
        dest.writeString(content);
        dest.writeString(extra);
        // Both nested values use flags 0 and may be null.
        dest.writeParcelable(getAt(), 0);
        dest.writeParcelable(getUser(), 0);
    }


    public static final Parcelable.Creator<TextMessage> CREATOR = new Parcelable.Creator<TextMessage>() {

        @Override
        public TextMessage createFromParcel(Parcel source) {
            return new TextMessage(source);
        }

        @Override
        public TextMessage[] newArray(int size) {
            return new TextMessage[size];
        }

    };
}
