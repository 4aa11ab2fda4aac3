/*
 * Defines the used-car inquiry card message: a content string, a carinfo string handed out
 * unparsed by getCarInfoJson, an extra string, plus the inherited mention and user objects. encode
 * and the byte-array constructor map these to and from UTF-8 JSON. writeToParcel and the Parcel
 * constructor copy them through ParcelUtils in one shared order.
 */
package com.calbedor.imlib.custommessage.usedcar;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.imlib.message.MentionedInfo;
import com.calbedor.imlib.message.MessageContent;
import com.calbedor.imlib.message.UserInfo;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import org.apache.commons.io.Charsets;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二手车，询价车卡片消息
 */
@MessageTag(value = MessageTypeExpand.UC_CAR_CARD,flag = 3)
public class UCCarCardMessage extends MessageContent {
    /**
     * 消息的文本内容
     */
    private String content;

    private String carinfo;

    private String extra;

    public UCCarCardMessage() {
    }

    /**
     * optString turns a missing key into an empty string, so after a successful parse content,
     * carinfo and extra are never null. Any exception, a bad payload included, is swallowed and
     * leaves the fields set so far.
     */
    public UCCarCardMessage(byte[] data) {
        try {
            String json = new String(data, Charsets.UTF_8);
            JSONObject jsonObject = new JSONObject(json);
            this.content = jsonObject.optString("content");
            this.carinfo = jsonObject.optString("carinfo");
            this.extra = jsonObject.optString("extra");
            if (jsonObject.has("at")) {
                this.setAt(this.parseJsonToAt(jsonObject.optJSONObject("at")));
            }
            if (jsonObject.has("user")) {
                this.setUser(this.parseJsonToUser(jsonObject.optJSONObject("user")));
            }
        } catch (Exception e) {
        }
    }
    /**
     * Order must mirror writeToParcel: the three strings, then the mention info, then the user.
     */
    public UCCarCardMessage(Parcel in) {
        this.content = ParcelUtils.readFromParcel(in);
        this.carinfo = ParcelUtils.readFromParcel(in);
        this.extra = ParcelUtils.readFromParcel(in);
        this.setAt(ParcelUtils.readFromParcel(in, MentionedInfo.class));
        this.setUser(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public void setCarinfo(String carinfo) {
        this.carinfo = carinfo;
    }

    /**
     * Returns carinfo as stored; callers that need its fields must parse the text themselves.
     */
    public String getCarInfoJson() {
        return this.carinfo;
    }


    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();

        try {
            // A null field makes put drop the key, so an instance built with the no-arg
            // constructor and never filled encodes without content or extra.
            jsonObject.put("content", this.content);
            jsonObject.put("carinfo", this.carinfo);
            jsonObject.put("extra", this.extra);

            if (getAt() != null) {
                jsonObject.put("at", getAtToJson());
            }
            if (getUserToJson() != null) {
                jsonObject.putOpt("user", getUserToJson());
            }

            // Returning inside the try means a JSONException yields null instead of bytes.
            return jsonObject.toString().getBytes(Charsets.UTF_8);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.content);
        ParcelUtils.writeToParcel(dest, this.carinfo);
        ParcelUtils.writeToParcel(dest, this.extra);
        ParcelUtils.writeToParcel(dest, this.getAt());
        ParcelUtils.writeToParcel(dest, this.getUser());
    }


    public static final Parcelable.Creator<UCCarCardMessage> CREATOR = new Parcelable.Creator<UCCarCardMessage>() {
        @Override
        public UCCarCardMessage createFromParcel(Parcel source) {
            return new UCCarCardMessage(source);
        }

        @Override
        public UCCarCardMessage[] newArray(int size) {
            return new UCCarCardMessage[size];
        }
    };

}
