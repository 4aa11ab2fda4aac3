/*
 * Defines a custom RongCloud gift message. It holds the message id, the sender id, name and icon,
 * the gift id, name, web and app sources, an int type and an int count, and an extra string, plus
 * the UserInfo and MentionedInfo kept by MessageContent. It is registered as AHLS:GiftMsg and
 * flagged as persisted and counted. encode writes only the values that are set into UTF-8 JSON,
 * and the byte[] constructor reads back only the keys that are present. writeToParcel and the
 * Parcel constructor copy all thirteen values in one fixed order, so the JSON keys and the parcel
 * order must match between the paired methods.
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
 * 自定义消息体（礼物Message）
 */
@MessageTag(value = "AHLS:GiftMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class GiftMessage extends MessageContent {

    /**
     * Tag for the RLog output written when JSON building or parsing fails.
     */
    private static final String TAG = "GiftMessage";

    /**
     * 消息本身的id
     */
    private String id;
    /**
     * 送礼物用户id
     */
    private String senduserid;
    /**
     * 送礼物用户昵称
     */
    private String sendusername;
    /**
     * 送礼物用户头像
     */
    private String sendusericon;
    /**
     * 礼物id
     */
    private String giftId;
    /**
     * 礼物名称
     */
    private String giftname;
    /**
     * 礼物地址
     */
    private String giftsrc;
    /**
     * 礼物App地址
     */
    private String giftAppSrc;
    /**
     * 礼物类型
     */
    private int gifttype;
    /**
     * 礼物数量
     */
    private int giftnumber;
    /**
     * 扩展信息
     */
    private String extra;

    /**
     * Leaves every string null and both ints 0 until the setters fill them.
     */
    public GiftMessage() {
    }

    // 这里是把消息内容从json转换成消息对象
    public GiftMessage(byte[] data) {
        // Decodes the UTF-8 bytes and copies each key only when present. Missing strings stay
        // null, and a missing gifttype or giftnumber stays 0. optInt gives 0 for a value that
        // cannot be read as a number, so "giftnumber":"x" becomes 0.
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            // new JSONObject throws JSONException for text that is not a JSON object. The catch
            // logs it, and any field not yet set stays unset.
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("id")) {
                setId(jsonObj.optString("id"));
            }
            if (jsonObj.has("senduserid")) {
                setSenduserid(jsonObj.optString("senduserid"));
            }
            if (jsonObj.has("sendusername")) {
                setSendusername(jsonObj.optString("sendusername"));
            }
            if (jsonObj.has("sendusericon")) {
                setSendusericon(jsonObj.optString("sendusericon"));
            }

            if (jsonObj.has("giftId")) {
                setGiftId(jsonObj.optString("giftId"));
            }
            if (jsonObj.has("giftname")) {
                setGiftname(jsonObj.optString("giftname"));
            }
            if (jsonObj.has("giftsrc")) {
                setGiftsrc(jsonObj.optString("giftsrc"));
            }
            if (jsonObj.has("giftAppSrc")) {
                setGiftAppSrc(jsonObj.optString("giftAppSrc"));
            }
            if (jsonObj.has("gifttype")) {
                setGifttype(jsonObj.optInt("gifttype"));
            }
            if (jsonObj.has("giftnumber")) {
                setGiftnumber(jsonObj.optInt("giftnumber"));
            }
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }

            // The MessageContent helpers rebuild the sender and mention data from the objects that
            // encode wrote with getJSONUserInfo and getJsonMentionInfo.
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
        // Writes each field only when it is set: strings when not null, and gifttype and
        // giftnumber when not 0. A giftnumber of 0 is therefore omitted, and the byte[]
        // constructor leaves the field at its default 0, so the value survives the round trip. A
        // count of 3 is written as "giftnumber":3.
        JSONObject jsonObj = new JSONObject();

        try {
            if (getId() != null) {
                jsonObj.put("id", getId());
            }
            if (getSenduserid() != null) {
                jsonObj.put("senduserid", getSenduserid());
            }
            if (getSendusername() != null) {
                jsonObj.put("sendusername", getSendusername());
            }
            if (getSendusericon() != null) {
                jsonObj.put("sendusericon", getSendusericon());
            }

            if (getGiftId() != null) {
                jsonObj.put("giftId", getGiftId());
            }
            if (getGiftname() != null) {
                jsonObj.put("giftname", getGiftname());
            }
            if (getGiftsrc() != null) {
                jsonObj.put("giftsrc", getGiftsrc());
            }
            if (getGiftAppSrc() != null) {
                jsonObj.put("giftAppSrc", getGiftAppSrc());
            }
            if (getGifttype() != 0) {
                jsonObj.put("gifttype", getGifttype());
            }
            if (getGiftnumber() != 0) {
                jsonObj.put("giftnumber", getGiftnumber());
            }
            if (getExtra() != null) {
                jsonObj.put("extra", getExtra());
            }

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
    public GiftMessage(Parcel in) {
        // Reads thirteen values in the order writeToParcel writes them: eight strings, two ints
        // through readIntFromParcel, the extra string, then UserInfo and MentionedInfo by class.
        setId(ParcelUtils.readFromParcel(in));
        setSenduserid(ParcelUtils.readFromParcel(in));
        setSendusername(ParcelUtils.readFromParcel(in));
        setSendusericon(ParcelUtils.readFromParcel(in));
        setGiftId(ParcelUtils.readFromParcel(in));
        setGiftname(ParcelUtils.readFromParcel(in));
        setGiftsrc(ParcelUtils.readFromParcel(in));
        setGiftAppSrc(ParcelUtils.readFromParcel(in));
        setGifttype(ParcelUtils.readIntFromParcel(in));
        setGiftnumber(ParcelUtils.readIntFromParcel(in));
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
        // This sequence is the parcel format. The int writes for gifttype and giftnumber must stay
        // matched by readIntFromParcel in the constructor, and any new field needs the same slot
        // on both sides.
        ParcelUtils.writeToParcel(dest, getId());
        ParcelUtils.writeToParcel(dest, getSenduserid());
        ParcelUtils.writeToParcel(dest, getSendusername());
        ParcelUtils.writeToParcel(dest, getSendusericon());
        ParcelUtils.writeToParcel(dest, getGiftId());
        ParcelUtils.writeToParcel(dest, getGiftname());
        ParcelUtils.writeToParcel(dest, getGiftsrc());
        ParcelUtils.writeToParcel(dest, getGiftAppSrc());
        ParcelUtils.writeToParcel(dest, getGifttype());
        ParcelUtils.writeToParcel(dest, getGiftnumber());
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
    }

    /**
     * Android calls createFromParcel to rebuild a GiftMessage through the Parcel constructor, and
     * newArray to allocate arrays of it.
     */
    public static final Creator<GiftMessage> CREATOR = new Creator<GiftMessage>() {

        @Override
        public GiftMessage createFromParcel(Parcel source) {
            return new GiftMessage(source);
        }

        @Override
        public GiftMessage[] newArray(int size) {
            return new GiftMessage[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSenduserid() {
        return senduserid;
    }

    public void setSenduserid(String senduserid) {
        this.senduserid = senduserid;
    }

    public String getSendusername() {
        return sendusername;
    }

    public void setSendusername(String sendusername) {
        this.sendusername = sendusername;
    }

    public String getSendusericon() {
        return sendusericon;
    }

    public void setSendusericon(String sendusericon) {
        this.sendusericon = sendusericon;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public String getGiftsrc() {
        return giftsrc;
    }

    public void setGiftsrc(String giftsrc) {
        this.giftsrc = giftsrc;
    }

    public String getGiftAppSrc() {
        return giftAppSrc;
    }

    public void setGiftAppSrc(String giftAppSrc) {
        this.giftAppSrc = giftAppSrc;
    }

    public int getGifttype() {
        return gifttype;
    }

    public void setGifttype(int gifttype) {
        this.gifttype = gifttype;
    }

    public int getGiftnumber() {
        return giftnumber;
    }

    public void setGiftnumber(int giftnumber) {
        this.giftnumber = giftnumber;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
