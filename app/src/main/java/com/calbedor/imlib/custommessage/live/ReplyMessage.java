/*
 * Defines a custom reply message that carries sender and recipient ids, names and icons, the reply
 * text, an extra string and an optional inherited user. It converts in two ways. encode and the
 * byte-array constructor map the fields to and from a UTF-8 JSON object with matching keys.
 * writeToParcel and the Parcel constructor pass the same nine values through ParcelUtil in a fixed
 * order. The name, icon, content and extra getters replace null with an empty string and store it,
 * so both outputs carry empty strings for them, while the two ids can stay null.
 */
package com.calbedor.imlib.custommessage.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.imlib.message.MessageContent;
import com.calbedor.imlib.message.UserInfo;
import com.calbedor.imlib.util.ParcelUtil;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 自定义回复消息
 */
@MessageTag(value = "AHLS:ReplyMsg", flag = 3)
public class ReplyMessage extends MessageContent {
    private static final String TAG = "ReplyMessage";

    /**
     * Parcelable factory that delegates to the Parcel constructor, so the read order there must
     * match writeToParcel.
     */
    public static final Parcelable.Creator<ReplyMessage> CREATOR = new Parcelable.Creator<ReplyMessage>() {
        @Override
        public ReplyMessage createFromParcel(Parcel source) {
            return new ReplyMessage(source);
        }

        @Override
        public ReplyMessage[] newArray(int size) {
            return new ReplyMessage[size];
        }
    };
    /**
     * 发起方用户id
     */
    private String fromUserId;
    /**
     * 发起方昵称，可空
     */
    private String fromUserName;
    /**
     * 发起方头像地址，可空
     */
    private String fromUserIcon;
    /**
     * 被回复方用户id
     */
    private String toUserId;
    /**
     * 被回复方昵称，可空
     */
    private String toUserName;
    /**
     * 被回复方头像地址，可空
     */
    private String toUserIcon;
    /**
     * 回复内容
     */
    private String replyContent;
    /**
     * 其余信息字段，可空
     */
    private String extra;

    public ReplyMessage() {
    }

    /**
     * Each key is applied only when present, so absent keys leave their field null; encode output
     * from this class round-trips through here key for key.
     */
    public ReplyMessage(byte[] data) {
        String json = null;
        try {
            json = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A payload that is not valid JSON ends parsing at once and leaves every field unset,
        // because the catch below does nothing.
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("fromUserId")) {
                setFromUserId(jsonObject.optString("fromUserId"));
            }
            if (jsonObject.has("fromUserName")) {
                setFromUserName(jsonObject.optString("fromUserName"));
            }
            if (jsonObject.has("fromUserIcon")) {
                setFromUserIcon(jsonObject.optString("fromUserIcon"));
            }
            if (jsonObject.has("toUserId")) {
                setToUserId(jsonObject.optString("toUserId"));
            }
            if (jsonObject.has("toUserName")) {
                setToUserName(jsonObject.optString("toUserName"));
            }
            if (jsonObject.has("toUserIcon")) {
                setToUserIcon(jsonObject.optString("toUserIcon"));
            }
            if (jsonObject.has("replyContent")) {
                setReplyContent(jsonObject.optString("replyContent"));
            }
            if (jsonObject.has("extra")) {
                setExtra(jsonObject.optString("extra"));
            }
            // getJSONObject throws when user is not an object; since user is read last, the eight
            // string fields are already set by then.
            if (jsonObject.has("user")) {
                this.setUser(parseJsonToUser(jsonObject.getJSONObject("user")));
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Reads the nine values in exactly the order writeToParcel writes them; reordering either side
     * shifts every later field into the wrong setter.
     */
    public ReplyMessage(Parcel in) {
        setFromUserId(ParcelUtil.readFromParcel(in));
        setFromUserName(ParcelUtil.readFromParcel(in));
        setFromUserIcon(ParcelUtil.readFromParcel(in));
        setToUserId(ParcelUtil.readFromParcel(in));
        setToUserName(ParcelUtil.readFromParcel(in));
        setToUserIcon(ParcelUtil.readFromParcel(in));
        setReplyContent(ParcelUtil.readFromParcel(in));
        setExtra(ParcelUtil.readFromParcel(in));
        setUser(ParcelUtil.readFromParcel(in, UserInfo.class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Going through the getters writes empty strings for null names, icons, content and extra,
        // so a parcel round trip turns those nulls into empty strings while the ids keep null.
        ParcelUtil.writeToParcel(dest, getFromUserId());
        ParcelUtil.writeToParcel(dest, getFromUserName());
        ParcelUtil.writeToParcel(dest, getFromUserIcon());
        ParcelUtil.writeToParcel(dest, getToUserId());
        ParcelUtil.writeToParcel(dest, getToUserName());
        ParcelUtil.writeToParcel(dest, getToUserIcon());
        ParcelUtil.writeToParcel(dest, getReplyContent());
        ParcelUtil.writeToParcel(dest, getExtra());
        ParcelUtil.writeToParcel(dest, getUser());
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The id getters can return null, and JSONObject.put with a null value removes the
            // key, so a message without ids is encoded without those keys; the other six keys
            // always appear, at least as empty strings.
            jsonObject.put("fromUserId", getFromUserId());
            jsonObject.put("fromUserName", getFromUserName());
            jsonObject.put("fromUserIcon", getFromUserIcon());
            jsonObject.put("toUserId", getToUserId());
            jsonObject.put("toUserName", getToUserName());
            jsonObject.put("toUserIcon", getToUserIcon());
            jsonObject.put("replyContent", getReplyContent());
            jsonObject.put("extra", getExtra());
            // The user key is added only when the inherited user converts to a non-null JSON
            // value.
            if (getUserToJson() != null) {
                jsonObject.putOpt("user", getUserToJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        // Stays null, and null is returned, if the UTF-8 conversion throws.
        byte[] data = null;
        try {
            data = json.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unlike the name, icon, content and extra getters, returns null when no id was set.
     */
    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    /**
     * Replaces a null name with an empty string and stores it, so this read changes state; the
     * icon, content and extra getters below do the same.
     */
    public String getFromUserName() {
        if (fromUserName == null) {
            fromUserName = "";
        }
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getFromUserIcon() {
        if (fromUserIcon == null) {
            fromUserIcon = "";
        }
        return fromUserIcon;
    }

    public void setFromUserIcon(String fromUserIcon) {
        this.fromUserIcon = fromUserIcon;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUserName() {
        if (toUserName == null) {
            toUserName = "";
        }
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getToUserIcon() {
        if (toUserIcon == null) {
            toUserIcon = "";
        }
        return toUserIcon;
    }

    public void setToUserIcon(String toUserIcon) {
        this.toUserIcon = toUserIcon;
    }

    public String getReplyContent() {
        if (replyContent == null) {
            replyContent = "";
        }
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getExtra() {
        if (extra == null) {
            extra = "";
        }
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
