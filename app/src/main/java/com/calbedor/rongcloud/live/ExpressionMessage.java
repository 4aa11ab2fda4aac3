/*
 * Defines a custom RongCloud message that carries an emoji (name, image name, description, web and
 * app image URLs, extra), plus the sender UserInfo and MentionedInfo kept by MessageContent.
 * MessageTag registers the wire type AHLS:EmojiMsg and flags it as persisted and counted. encode
 * turns the fields into UTF-8 JSON, and the byte[] constructor parses that JSON back using the
 * same key names. writeToParcel and the Parcel constructor move the same eight values through a
 * Parcel in one fixed order. Key names and parcel order must stay in step between each pair.
 */
package com.calbedor.rongcloud.live;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息体（表情Message）
 */
@MessageTag(value = "AHLS:EmojiMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ExpressionMessage extends MessageContent {

    /**
     * Tag for the RLog output written when JSON parsing or building fails.
     */
    private static final String TAG = "ExpressionMessage";
    /**
     * 表情名称
     */
    private String emojiName;
    /**
     * 表情
     */
    private String imageName;
    /**
     * 表情描述
     */
    private String imageDesc;
    /**
     * 表情网络地址
     */
    private String imageWebUrl;
    /**
     * 表情网络地址
     */
    private String imageAppUrl;
    /**
     * 扩展信息
     */
    private String extra;

    public ExpressionMessage() {
    }

    // 这里是把消息内容从json转换成消息对象
    public ExpressionMessage(byte[] data) {
        // Decodes the bytes as UTF-8 and copies each key only when it is present, so absent keys
        // leave their field null. If a value has the wrong shape, such as user not being an
        // object, the JSONException stops parsing at that point and the fields already set are
        // kept.
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("emojiName")) {
                setEmojiName(jsonObj.optString("emojiName"));
            }
            if (jsonObj.has("imageName")) {
                setImageName(jsonObj.optString("imageName"));
            }
            if (jsonObj.has("imageDesc")) {
                setImageDesc(jsonObj.optString("imageDesc"));
            }
            if (jsonObj.has("imageWebUrl")) {
                setImageWebUrl(jsonObj.optString("imageWebUrl"));
            }
            if (jsonObj.has("imageAppUrl")) {
                setImageAppUrl(jsonObj.optString("imageAppUrl"));
            }
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }

            // parseJsonToUserInfo and parseJsonToMentionInfo come from MessageContent. They
            // rebuild the sender and mention data that encode wrote with getJSONUserInfo and
            // getJsonMentionInfo.
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
            if (jsonObj.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    // 把消息对象转换成json字节
    @Override
    public byte[] encode() {
        // Writes the six emoji strings under the keys the byte[] constructor reads. JSONObject.put
        // with a null value removes the key, so unset fields are left out. User and mention data
        // are added only when present.
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("emojiName", getEmojiName());
            jsonObj.put("imageName", getImageName());
            jsonObj.put("imageDesc", getImageDesc());
            jsonObj.put("imageWebUrl", getImageWebUrl());
            jsonObj.put("imageAppUrl", getImageAppUrl());
            jsonObj.put("extra", getExtra());

            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
            if (getJsonMentionInfo() != null) {
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

        try {
            // Encodes the JSON text as UTF-8 to match the decoding in the byte[] constructor.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;

    }

    // 给消息赋值
    public ExpressionMessage(Parcel in) {
        // Reads the eight values in exactly the order writeToParcel writes them, with UserInfo and
        // MentionedInfo read by class as Parcelable objects.
        setEmojiName(ParcelUtils.readFromParcel(in));
        setImageName(ParcelUtils.readFromParcel(in));
        setImageDesc(ParcelUtils.readFromParcel(in));
        setImageWebUrl(ParcelUtils.readFromParcel(in));
        setImageAppUrl(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format: six strings, then UserInfo, then MentionedInfo. Change
        // it only together with the Parcel constructor.
        ParcelUtils.writeToParcel(dest, getEmojiName());
        ParcelUtils.writeToParcel(dest, getImageName());
        ParcelUtils.writeToParcel(dest, getImageDesc());
        ParcelUtils.writeToParcel(dest, getImageWebUrl());
        ParcelUtils.writeToParcel(dest, getImageAppUrl());
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
    }

    /**
     * Android uses this to rebuild an ExpressionMessage from a Parcel through the Parcel
     * constructor.
     */
    public static final Creator<ExpressionMessage> CREATOR = new Creator<ExpressionMessage>() {

        @Override
        public ExpressionMessage createFromParcel(Parcel source) {
            return new ExpressionMessage(source);
        }

        @Override
        public ExpressionMessage[] newArray(int size) {
            return new ExpressionMessage[size];
        }
    };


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
