/*
 * Text chat message holding content, extra text, optional mention info (at) and the sender's
 * UserInfo from the base class. encode() leaves out any null field, and the byte[] constructor
 * assigns only the keys that are present. So unset fields stay null across the JSON trip.
 * writeToParcel and the Parcel constructor must keep the order content, extra, at, user.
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

@MessageTag(value = "RC:TxtMsg", flag = 3)
public class LiveTextMessage extends MessageContent {
    //消息内容
    private String content;
    //扩展字段
    private String extra;

    /**
     * 文本消息的内容。
     * @return 消息内容
     */
    public String getContent() {
        return this.content;
    }

    /**
     * 设置文本消息的内容。
     *
     * @param content	文本消息的内容
     */
    public void setContent(String content) {
        this.content = content;
    }


    /**
     * 获取附加字段
     */
    public String getExtra() {
        return extra;
    }

    /**
     * 设置附加字段
     * @param extra
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * 文本消息的构造函数
     */
    public LiveTextMessage() {
    }

    /**
     * 将消息内容encode成json并转成byte数组。
     * @return byte数组
     */
    public byte[] encode() {
        // Each field becomes a key only when non-null, so the decoder's has() checks see exactly
        // what was set.
        JSONObject json = new JSONObject();
        try {
            if (this.content != null)
                json.put("content", this.content);

            if (this.extra != null)
                json.put("extra", this.extra);

            // The mention info goes in as its JSON form, which the decoder turns back with
            // parseJsonToAt.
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

    /**
     * 构建LiveTextMessage实例。
     * @param data 消息内容的二进制数组
     */
    public LiveTextMessage(byte[] data) {

        // Bytes are read as UTF-8 to match encode(). Every Java platform supports UTF-8, so the
        // catch is not expected to run.
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {

            JSONObject jsonObj = new JSONObject(jsonStr);

            // Guarded by has(), so a missing key keeps content null rather than the empty string
            // optString would give.
            if (jsonObj.has("content"))
                this.content = jsonObj.optString("content");

            if (jsonObj.has("extra"))
                this.extra = jsonObj.optString("extra");

            if (jsonObj.has("at")) {
                this.at = this.parseJsonToAt(jsonObj.optJSONObject("at"));
            }

            // A JSONException from malformed text is logged below, and fields assigned before it
            // are kept.
            if (jsonObj.has("user")) {
                this.user = this.parseJsonToUser(jsonObj.optJSONObject("user"));
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

    }

    /**
     * 构造函数。
     * @param in 初始化传入的Parcel。
     */
    public LiveTextMessage(Parcel in) {
        // Reads in writeToParcel's order: two strings, then the mention info, then the UserInfo.
        this.content = in.readString();
        this.extra = in.readString();
        this.at = in.readParcelable(MentionedInfo.class.getClassLoader());
        this.setUser((UserInfo) in.readParcelable(UserInfo.class.getClassLoader()));
    }

    /**
     * 描述了包含在 Parcelable 对象排列信息中的特殊对象的类型。
     *
     * @return 一个标志位，表明Parcelable 对象特殊对象类型集合的排列。
     */
    public int describeContents() {
        return 0;
    }

    /**
     * 将类的数据写入外部提供的 Parcel 中。
     *
     * @param dest 对象被写入的 Parcel。
     * @param flags 对象如何被写入的附加标志。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order needs the same change in the Parcel constructor. A null at or user
        // is recorded as null and read back as null.
        dest.writeString(this.content);
        dest.writeString(this.extra);
        dest.writeParcelable(this.getAt(), 0);
        dest.writeParcelable(this.getUser(), 0);
    }

    /**
     * The Parcelable machinery uses this to rebuild messages through the Parcel constructor.
     */
    public static final Parcelable.Creator<LiveTextMessage> CREATOR = new Parcelable.Creator<LiveTextMessage>() {

        @Override
        public LiveTextMessage createFromParcel(Parcel source) {
            return new LiveTextMessage(source);
        }

        @Override
        public LiveTextMessage[] newArray(int size) {
            return new LiveTextMessage[size];
        }
    };
}
