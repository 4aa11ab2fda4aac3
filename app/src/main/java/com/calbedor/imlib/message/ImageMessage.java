/*
 * Image message content that travels two ways. encode and the byte[] constructor turn it into and
 * out of UTF-8 JSON with the keys localPath, content, url, extra and user. writeToParcel and the
 * Parcel constructor copy the same fields through a Parcel. The user part goes through members
 * inherited from MessageContent.
 */
package com.calbedor.imlib.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
@MessageTag(value = "ac_img", flag = 3)
public class ImageMessage extends MessageContent {

    private String localPath; // 本地路径
    private String content;
    private String url; // 图片下载地址
    private String extra; // 扩展字段


    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        if (localPath != null && !localPath.startsWith("file://")){
            this.localPath="file://"+localPath;
        }else {
            this.localPath=localPath;
        }
    }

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

    public ImageMessage() {
    }

    /**
     * Decodes a UTF-8 JSON payload. An absent key leaves its field null, and JSON that cannot be
     * parsed is only logged, leaving all four string fields null.
     */
    public ImageMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("localPath"))
                localPath = jsonObj.optString("localPath");
            if (jsonObj.has("content"))
                content = jsonObj.optString("content");
            if (jsonObj.has("url"))
                url = jsonObj.optString("url");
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
     * Reads in the exact order writeToParcel writes: localPath, content, url, extra, then the user
     * parcelable. Changing one side without the other shifts every later field.
     */
    public ImageMessage(Parcel in) {
        localPath = in.readString();
        content = in.readString();
        url = in.readString();
        extra = in.readString();
        setUser((UserInfo) in.readParcelable(UserInfo.class.getClassLoader()));


    }

    public static final Parcelable.Creator<ImageMessage> CREATOR = new Parcelable.Creator<ImageMessage>() {

        @Override
        public ImageMessage createFromParcel(Parcel source) {
            return new ImageMessage(source);
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };

    /**
     * Only non-null fields are put, so a message with just url set encodes to a JSON object with
     * the single key url. putOpt adds user only when getUserToJson returns a non-null value.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (localPath != null)
                jsonObj.put("localPath", localPath);
            if (content != null)
                jsonObj.put("content", content);
            if (url != null)
                jsonObj.put("url", url);
            if (extra != null)
                jsonObj.put("extra", extra);
            if (getUserToJson() != null)
                jsonObj.putOpt("user", this.getUserToJson());
        } catch (JSONException e) {

            Log.e("JSONException", e.getMessage());
        }

        // UTF-8 is a charset every Java platform must support, so the catch and the null return
        // are not reached in practice.
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localPath);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(extra);
        dest.writeParcelable(getUser(), 0);

    }

}
