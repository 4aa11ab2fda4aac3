/*
 * Defines a chat message content for a reply that carries sender and recipient ids, names and
 * icons, the reply text and an extra string, plus the user and mention info held by
 * MessageContent. encode writes these as UTF-8 JSON and the byte[] constructor reads them back.
 * writeToParcel and the Parcel constructor, reached through CREATOR, carry the same ten values
 * between Android components in one fixed order. Every getter except the two id getters replaces a
 * null field with an empty string and stores it, so those fields stop being null once read. The id
 * getters return whatever is stored.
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
 * The tag value is the type name the messaging library matches to pick this class, and the flags
 * ask it to store the message and count it as unread.
 */
@MessageTag(value = "AHLS:ReplyMsg", flag = MessageTag.ISPERSISTED|MessageTag.ISCOUNTED)
public class ReplyMessage extends MessageContent {

    private static final String TAG = "ReplyMessage";
    /**
     * 来源用户ID
     */
    private String fromUserId;
    /**
     * 来源用户名称
     */
    private String fromUserName;
    /**
     * 来源用户Icon
     */
    private String fromUserIcon;
    /**
     * 回复用户ID
     */
    private String toUserId;
    /**
     * 回复用户名称
     */
    private String toUserName;
    /**
     * 回复用户Icon
     */
    private String toUserIcon;
    /**
     * 回复内容
     */
    private String replyContent;
    /**
     * extra数据，用于开发者扩展消息内容
     */
    private String extra;

    /**
     * Android's Parcelable contract requires this static CREATOR, which rebuilds instances through
     * the Parcel constructor.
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
     * Leaves every field null. The normalising getters then turn those nulls into "" on first
     * read, for example in encode.
     */
    public ReplyMessage() {

    }

    /**
     * Only keys present in the JSON are applied, so missing keys leave fields null. org.json's
     * optString turns a number such as 42 into "42".
     */
    public ReplyMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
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
            // getJSONObject throws if "user" is not an object, which aborts parsing. Fields set
            // earlier are kept and mentionedInfo is skipped.
            if (jsonObject.has("user")) {
                setUserInfo(this.parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }
            if (jsonObject.has("mentionedInfo")) {
                setMentionedInfo(this.parseJsonToMentionInfo(jsonObject.getJSONObject("mentionedInfo")));
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    /**
     * The read order must match writeToParcel exactly, since a parcel carries no field names and a
     * mismatch shifts every later value.
     */
    public ReplyMessage(Parcel in) {
        setFromUserId(ParcelUtils.readFromParcel(in));
        setFromUserName(ParcelUtils.readFromParcel(in));
        setFromUserIcon(ParcelUtils.readFromParcel(in));
        setToUserId(ParcelUtils.readFromParcel(in));
        setToUserName(ParcelUtils.readFromParcel(in));
        setToUserIcon(ParcelUtils.readFromParcel(in));
        setReplyContent(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Because most getters normalise null to "", a null name, icon, content or extra comes
        // back as "" after a parcel round trip, while the ids are passed on as stored.
        ParcelUtils.writeToParcel(dest, getFromUserId());
        ParcelUtils.writeToParcel(dest, getFromUserName());
        ParcelUtils.writeToParcel(dest, getFromUserIcon());
        ParcelUtils.writeToParcel(dest, getToUserId());
        ParcelUtils.writeToParcel(dest, getToUserName());
        ParcelUtils.writeToParcel(dest, getToUserIcon());
        ParcelUtils.writeToParcel(dest, getReplyContent());
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json's put removes the key when given null. A null id is therefore left out of
            // the JSON, whereas the other six strings come from normalising getters and are always
            // written, at least as "".
            jsonObject.put("fromUserId", this.getFromUserId());
            jsonObject.put("fromUserName", this.getFromUserName());
            jsonObject.put("fromUserIcon", this.getFromUserIcon());
            jsonObject.put("toUserId", this.getToUserId());
            jsonObject.put("toUserName", this.getToUserName());
            jsonObject.put("toUserIcon", this.getToUserIcon());
            jsonObject.put("replyContent", this.getReplyContent());
            jsonObject.put("extra", this.getExtra());
            // User and mention info are added only when the base class produces JSON for them.
            if (getJSONUserInfo() != null) {
                jsonObject.putOpt("user", this.getJSONUserInfo());
            }
            if (getJsonMentionInfo() != null) {
                jsonObject.putOpt("mentionedInfo", this.getJsonMentionInfo());
            }
        } catch (JSONException e) {
            RLog.e("ReplyMessage", "JSONException " + e.getMessage());
        }
        try {
            // Returns null only if UTF-8 is unsupported, which Java requires every platform to
            // support.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    /**
     * Lazily stores "" in place of null, so this getter changes the field on first read, including
     * reads made by encode and writeToParcel.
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

    /**
     * Unlike the name and icon getters, this returns null as stored, so encode omits "toUserId"
     * when it is unset.
     */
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

    /**
     * After this getter runs once, replyContent stays "" until the setter is called with null
     * again.
     */
    public String getReplyContent() {
        if (replyContent == null) {
            replyContent = "";
        }
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    /**
     * Like the other normalising getters, this guarantees a non-null result, so callers need no
     * null check for extra.
     */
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
