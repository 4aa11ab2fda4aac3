/*
 * Voice message content that travels in two forms. One is a UTF-8 JSON byte array, built by encode
 * and read back by the byte[] constructor. The other is an Android Parcel, written by
 * writeToParcel and read by the Parcel constructor through CREATOR. Both forms carry duration,
 * content, extra and the user held by MessageContent. The JSON form leaves out a zero duration and
 * null values, so a decoded object keeps the field defaults for anything that was left out.
 */
package com.calbedor.imlib.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "ac_voice", flag = 3)
public class VoiceMessage extends MessageContent {

    /**
     * Length of the recording; encode treats 0 as unset and leaves the key out of the JSON.
     */
    private int duration;
    private String content;
    private String extra;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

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

    public VoiceMessage() {
    }

    /**
     * Each key is read only when it is present, so a missing key leaves its field at 0 or null. A
     * JSONException is logged rather than thrown, so a malformed payload gives an object holding
     * whatever was set before parsing stopped.
     */
    public VoiceMessage(byte[] data) {

        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("duration")) {
                setDuration(jsonObj.optInt("duration"));
            }
            if (jsonObj.has("content")) {
                setContent(jsonObj.optString("content"));
            }
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
            if (jsonObj.has("user")) {
                setUser(parseJsonToUser(jsonObj.optJSONObject("user")));
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

    }

    /**
     * Reads in the same order writeToParcel writes: int, string, string, then the user parcelable.
     * Changing one side without the other shifts every later field.
     */
    public VoiceMessage(Parcel in) {

        setDuration(in.readInt());
        setContent(in.readString());
        setExtra(in.readString());
        setUser((UserInfo) in.readParcelable(UserInfo.class.getClassLoader()));

    }

    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            // Example: duration 5, null content, null extra and no user gives {"duration":5};
            // decoding that restores duration 5 and leaves content and extra null.
            if (getDuration() != 0) {
                jsonObj.put("duration", getDuration());
            }
            if (getContent() != null) {
                jsonObj.put("content", getContent());
            }
            if (getExtra() != null) {
                jsonObj.put("extra", getExtra());
            }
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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getDuration());
        dest.writeString(getContent());
        dest.writeString(getExtra());
        // The user is read back with UserInfo's class loader in the Parcel constructor, which
        // keeps the two sides matched.
        dest.writeParcelable(getUser(), 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Parcel rebuilds instances through this object; it delegates to the Parcel constructor, so
     * both share one field order.
     */
    public static final Parcelable.Creator<VoiceMessage> CREATOR = new Parcelable.Creator<VoiceMessage>() {
        @Override
        public VoiceMessage createFromParcel(Parcel source) {
            return new VoiceMessage(source);
        }

        @Override
        public VoiceMessage[] newArray(int size) {
            return new VoiceMessage[size];
        }
    };

}
