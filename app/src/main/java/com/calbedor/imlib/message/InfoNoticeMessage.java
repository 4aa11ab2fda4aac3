/*
 * Notice message content with two optional strings plus the inherited user. It is carried as UTF-8
 * JSON with the keys content, extra and user through encode and the byte[] constructor, and
 * through a Parcel via writeToParcel and the Parcel constructor. Null fields are left out of the
 * JSON.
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
 * 提示信息消息
 */
@SuppressWarnings("serial")
@MessageTag(value = "ac_infonotice", flag = 3)
public class InfoNoticeMessage extends MessageContent {

    private String content;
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

    public InfoNoticeMessage() {
    }

    /**
     * A missing key leaves its field null. Malformed JSON is logged, not thrown, so the object is
     * still built with content and extra null, and callers cannot tell this from the result.
     */
    public InfoNoticeMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("content"))
                content = jsonObj.optString("content");
            if (jsonObj.has("extra"))
                extra = jsonObj.optString("extra");
            if (jsonObj.has("user")) {
                user = parseJsonToUser(jsonObj.optJSONObject("user"));
            }

        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

    }

    /**
     * Field order must mirror writeToParcel: content, extra, then the user parcelable.
     */
    public InfoNoticeMessage(Parcel in) {
        content = in.readString();
        extra = in.readString();
        setUser((UserInfo) in.readParcelable(UserInfo.class.getClassLoader()));

    }

    public static final Parcelable.Creator<InfoNoticeMessage> CREATOR = new Parcelable.Creator<InfoNoticeMessage>() {

        @Override
        public InfoNoticeMessage createFromParcel(Parcel source) {
            return new InfoNoticeMessage(source);
        }

        @Override
        public InfoNoticeMessage[] newArray(int size) {
            return new InfoNoticeMessage[size];
        }
    };

    /**
     * Writes only non-null fields: content hi with no extra, and getUserToJson returning null,
     * gives a JSON object holding only the content key. The final null return is not reached,
     * because UTF-8 is always supported.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (content != null)
                jsonObj.put("content", content);
            if (extra != null)
                jsonObj.put("extra", extra);
            if (getUserToJson() != null)
                jsonObj.putOpt("user", getUserToJson());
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
        // Passing 0 as flags writes the user with no special handling. A null user is written as
        // null and reads back as null in the Parcel constructor.
        dest.writeParcelable(getUser(), 0);

    }

}
