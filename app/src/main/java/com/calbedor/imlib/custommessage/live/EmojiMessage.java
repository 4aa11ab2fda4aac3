/*
 * Carries an emoji or sticker message as content: emoji name, image name, description, web and app
 * URLs, extra text and the sender's user info. The message travels two ways. encode() writes the
 * fields as a UTF-8 JSON object and the byte[] constructor reads them back key by key.
 * writeToParcel() and the Parcel constructor, reached through CREATOR, move the same fields across
 * a Parcel in a fixed order. Both ways set fields through the same setters, so a field the sender
 * left unset arrives as null.
 */
package com.calbedor.imlib.custommessage.live;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.calbedor.imlib.message.MessageContent;
import com.calbedor.imlib.message.UserInfo;
import com.calbedor.imlib.util.ParcelUtil;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表情消息
 */
@MessageTag(value = "AHLS:EmojiMsg", flag = 3)
public class EmojiMessage extends MessageContent {

    private String emojiName;
    private String imageName;
    private String imageDesc;
    private String imageWebUrl;
    private String imageAppUrl;
    private String extra;

    public EmojiMessage() {
    }

    /**
     * Rebuilds a message from bytes made by encode(). Each key is checked with has() first, so a
     * missing key leaves its field null instead of the empty string optString would return. A
     * JSONException is logged and ends parsing early, but the fields set before it are kept. Such
     * an exception comes from malformed text, or from a "user" value that is not an object, since
     * getJSONObject throws for that.
     */
    public EmojiMessage(byte[] data) {
        String jsonStr = null;
        try {
            // Every Java platform must support UTF-8, so this catch is not expected to run.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.has("emojiName")) {
                setEmojiName(json.optString("emojiName"));
            }
            if (json.has("imageName")) {
                setImageName(json.optString("imageName"));
            }
            if (json.has("imageDesc")) {
                setImageDesc(json.optString("imageDesc"));
            }
            if (json.has("imageWebUrl")) {
                setImageWebUrl(json.optString("imageWebUrl"));
            }
            if (json.has("imageAppUrl")) {
                setImageAppUrl(json.optString("imageAppUrl"));
            }
            if (json.has("extra")) {
                setExtra(json.optString("extra"));
            }
            if (json.has("user")) {
                setUser(parseJsonToUser(json.getJSONObject("user")));
            }
        } catch (JSONException e) {
            Log.e("EmojiMessage", "JSONException " + e.getMessage());
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes: six strings, then the UserInfo. Adding or
     * moving a field means changing both methods together. Otherwise every later value is read
     * from the wrong slot.
     */
    public EmojiMessage(Parcel in) {

        setEmojiName(ParcelUtil.readFromParcel(in));
        setImageName(ParcelUtil.readFromParcel(in));
        setImageDesc(ParcelUtil.readFromParcel(in));
        setImageWebUrl(ParcelUtil.readFromParcel(in));
        setImageAppUrl(ParcelUtil.readFromParcel(in));
        setExtra(ParcelUtil.readFromParcel(in));
        setUser(ParcelUtil.readFromParcel(in, UserInfo.class));
    }

    /**
     * The Parcelable machinery uses this to rebuild messages. It delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<EmojiMessage> CREATOR = new Parcelable.Creator<EmojiMessage>() {

        @Override
        public EmojiMessage createFromParcel(Parcel source) {
            return new EmojiMessage(source);
        }

        @Override
        public EmojiMessage[] newArray(int size) {
            return new EmojiMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        ParcelUtil.writeToParcel(dest, getEmojiName());
        ParcelUtil.writeToParcel(dest, getImageName());
        ParcelUtil.writeToParcel(dest, getImageDesc());
        ParcelUtil.writeToParcel(dest, getImageWebUrl());
        ParcelUtil.writeToParcel(dest, getImageAppUrl());
        ParcelUtil.writeToParcel(dest, getExtra());
        ParcelUtil.writeToParcel(dest, getUser());
    }

    /**
     * Writes the fields as UTF-8 JSON. org.json's put() removes the key when the value is null
     * rather than storing it. So unset fields are simply absent, and the byte[] constructor leaves
     * them null on the receiving side.
     */
    @Override
    public byte[] encode() {

        JSONObject json = new JSONObject();

        try {
            json.put("emojiName", getEmojiName());
            json.put("imageName", getImageName());
            json.put("imageDesc", getImageDesc());
            json.put("imageWebUrl", getImageWebUrl());
            json.put("imageAppUrl", getImageAppUrl());
            json.put("extra", getExtra());
            // The user object is added only when the base class produces a JSON form for it.
            if (getUserToJson() != null)
                json.putOpt("user", getUserToJson());
        } catch (JSONException e) {
        }

        try {
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reached only if UTF-8 encoding fails, in which case the caller gets null instead of
        // bytes.
        return null;
    }

    public String getEmojiName() {
        return emojiName;
    }

    public void setEmojiName(String emojiName) {
        this.emojiName = emojiName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageDesc() {
        return imageDesc;
    }

    public void setImageDesc(String imageDesc) {
        this.imageDesc = imageDesc;
    }

    public String getImageWebUrl() {
        return imageWebUrl;
    }

    public void setImageWebUrl(String imageWebUrl) {
        this.imageWebUrl = imageWebUrl;
    }

    public String getImageAppUrl() {
        return imageAppUrl;
    }

    public void setImageAppUrl(String imageAppUrl) {
        this.imageAppUrl = imageAppUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
