/*
 * Video message payload carrying text, a video url, an optional extra and the optional sender
 * user. encode writes them as UTF-8 JSON under keys content, url, extra and user, and the
 * byte-array constructor reads the same keys. The parcel form writes content, url, extra, then
 * user, and the Parcel constructor reads them in that order.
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
 * 视频消息
 */
@MessageTag(value = ObjectName.AC_VIDEO, flag = 3)
public class VideoMessage extends MessageContent {

    /**
     * 消息内容
     */
    private String content;

    /**
     * 视频url
     */
    private String url;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public VideoMessage() {

    }


    /**
     * A missing key leaves its field null. A JSON syntax error is logged instead of thrown,
     * leaving every field null.
     */
    public VideoMessage(byte[] data) {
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
            if (jsonObject.has("url")) {
                url = jsonObject.optString("url");
            }
            if (jsonObject.has("extra")) {
                extra = jsonObject.optString("extra");
            }
            if (jsonObject.has("user")) {
                // parseJsonToUser fills absent user keys with empty strings.
                user = parseJsonToUser(jsonObject.optJSONObject("user"));
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    /**
     * Must read in the same order as writeToParcel.
     */
    public VideoMessage(Parcel in) {
        content = in.readString();
        url = in.readString();
        extra = in.readString();
        setUser(in.readParcelable(UserInfo.class.getClassLoader()));
    }

    /**
     * Null fields are left out, so a message with only url "v.mp4" encodes to {"url":"v.mp4"}.
     */
    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();
        try {
            if(content!=null) jsonObj.put("content", content);
            if(url!=null) jsonObj.put("url", url);
            if(extra!=null) jsonObj.put("extra", extra);
            if (getUserToJson() != null) {
                jsonObj.putOpt("user", getUserToJson());
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // UTF-8 matches the charset the byte-array constructor decodes with.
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
        dest.writeString(url);
        dest.writeString(extra);
        // The user goes last with flags 0; a null user reads back as null.
        dest.writeParcelable(getUser(), 0);
    }


    public static final Parcelable.Creator<VideoMessage> CREATOR = new Parcelable.Creator<VideoMessage>() {

        @Override
        public VideoMessage createFromParcel(Parcel source) {
            return new VideoMessage(source);
        }

        @Override
        public VideoMessage[] newArray(int size) {
            return new VideoMessage[size];
        }

    };
}
