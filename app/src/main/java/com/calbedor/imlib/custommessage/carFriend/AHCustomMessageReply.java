/*
 * Holds a counted, persisted reply message. It carries the type and content of the message being
 * replied to, the reply text, extra, a sender user and mention info kept in the base class's at
 * field. encode() writes it as UTF-8 JSON and the byte[] constructor reads that back.
 * writeToParcel and the Parcel constructor copy it field by field in a fixed order. Errors in the
 * JSON paths are printed and also logged under the class's simple name.
 */
package com.calbedor.imlib.custommessage.carFriend;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.imlib.message.MentionedInfo;
import com.calbedor.imlib.message.MessageContent;
import com.calbedor.imlib.message.UserInfo;
import com.calbedor.imlib.util.ParcelUtil;
import com.calbedor.mainlib.common.util.LogUtil;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

/**
 * @Description:回复消息的自定义消息
 */
@MessageTag(value = "AH:CustomMessageReply", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class AHCustomMessageReply extends MessageContent {

    private final static String TAG = AHCustomMessageReply.class.getSimpleName();
    private String refMsgType;
    private String refMsgContent;
    private String content;
    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getRefMsgType() {
        return refMsgType;
    }

    public void setRefMsgType(String refMsgType) {
        this.refMsgType = refMsgType;
    }

    public String getRefMsgContent() {
        return refMsgContent;
    }

    public void setRefMsgContent(String refMsgContent) {
        this.refMsgContent = refMsgContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public static final Parcelable.Creator<AHCustomMessageReply> CREATOR = new Parcelable.Creator<AHCustomMessageReply>() {
        @Override
        public AHCustomMessageReply createFromParcel(Parcel source) {
            return new AHCustomMessageReply(source);
        }

        @Override
        public AHCustomMessageReply[] newArray(int size) {
            return new AHCustomMessageReply[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads refMsgType, refMsgContent, content, extra, user, then at, the same order writeToParcel
     * writes them.
     */
    public AHCustomMessageReply(Parcel in) {
        setRefMsgType(ParcelUtil.readFromParcel(in));
        setRefMsgContent(ParcelUtil.readFromParcel(in));
        setContent(ParcelUtil.readFromParcel(in));
        setExtra(ParcelUtil.readFromParcel(in));
        setUser(ParcelUtil.readFromParcel(in, UserInfo.class));
        setAt(ParcelUtil.readFromParcel(in, MentionedInfo.class));
    }

    /**
     * Copies only the keys that are present, so a missing key leaves its field null. The at object
     * goes through the base class's parseJsonToAt.
     */
    public AHCustomMessageReply(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("refMsgType"))
                this.refMsgType = jsonObject.optString("refMsgType");
            if (jsonObject.has("refMsgContent"))
                this.refMsgContent = jsonObject.optString("refMsgContent");
            if (jsonObject.has("content"))
                this.content = jsonObject.optString("content");
            if (jsonObject.has("user"))
                setUser(parseJsonToUser(jsonObject.optJSONObject("user")));
            if (jsonObject.has("at")) {
                this.at = parseJsonToAt(jsonObject.optJSONObject("at"));
            }
            if (jsonObject.has("extra"))
                setExtra(jsonObject.optString("extra"));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, e.getLocalizedMessage());
        }
    }


    /**
     * Null refMsgType, refMsgContent or content are left out by putOpt. at is written only when
     * set, and a null extra is left out by put.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("refMsgType", getRefMsgType());
            jsonObject.putOpt("refMsgContent", getRefMsgContent());
            jsonObject.putOpt("content", getContent());
            if (getUserToJson() != null) {
                jsonObject.putOpt("user", getUserToJson());
            }
            if (at != null) {
                jsonObject.put("at", getAtToJson());
            }
            jsonObject.put("extra", extra);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, e.getLocalizedMessage());
        }
        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Changing this order requires the same change in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeToParcel(dest, getRefMsgType());
        ParcelUtil.writeToParcel(dest, getRefMsgContent());
        ParcelUtil.writeToParcel(dest, getContent());
        ParcelUtil.writeToParcel(dest, getExtra());
        ParcelUtil.writeToParcel(dest, getUser());
        ParcelUtil.writeToParcel(dest, getAt());
    }
}
