/*
 * Carries a persisted subscription card message whose content lives in a
 * CarFriendSubscriptionHomeBean, with id, type, account id, publish time and a serialized message
 * body copied into plain fields. Sending starts from the bean constructor, which keeps the bean
 * and a text snapshot of its built message; encode writes the fields plus the bean's built message
 * as UTF-8 JSON. The byte-array and Parcel constructors fill the fields and a new bean, handing
 * the stored text to bean.buildMessage, so bean is non-null after any of the three constructors,
 * which encode relies on. The parcel carries the message text rather than the bean.
 */
package com.calbedor.rongcloud.carFriend;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.imlib.custommessage.carFriend.bean.CarFriendSubscriptionHomeBean;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

/**
 * 微订阅
 */
@MessageTag(value = "AH:CustomPTCardMsg", flag = MessageTag.ISPERSISTED)
public class CarFriendSubscriptionHomeMessage extends MessageContent {

    private int id;
    private int type;
    /**
     * String form of the bean's built message body; it, not the bean, is what crosses the parcel.
     */
    private String messageJsonTxt;
    private String accountId;
    private String publishTime;
    private CarFriendSubscriptionHomeBean bean;

    private static final String ID = "id";
    private static final String TYPE = "type";
    private static final String ACCOUNTID = "accountid";
    private static final String PUBLISHTIME = "publishtime";
    private static final String MESSAGE_JSON_TEXT = "messages";

    public static final Parcelable.Creator<CarFriendSubscriptionHomeMessage> CREATOR = new Parcelable.Creator<CarFriendSubscriptionHomeMessage>() {
        @Override
        public CarFriendSubscriptionHomeMessage createFromParcel(Parcel source) {
            return new CarFriendSubscriptionHomeMessage(source);
        }

        @Override
        public CarFriendSubscriptionHomeMessage[] newArray(int size) {
            return new CarFriendSubscriptionHomeMessage[size];
        }
    };

    public CarFriendSubscriptionHomeMessage(CarFriendSubscriptionHomeBean bean) {
        this.id = bean.getId();
        this.accountId = bean.getAccountid();
        this.publishTime = bean.getPublishtime();
        this.type = bean.getType();
        // The text is taken now; later changes to the bean show up in encode, which rebuilds from
        // the bean, but not in messageJsonTxt or the parcel.
        this.messageJsonTxt = bean.buildMessageJsonText().toString();
        this.bean = bean;
    }

    public CarFriendSubscriptionHomeMessage(Parcel in) {
        // The order should be the same as the order of writeToParcel
        setId(ParcelUtils.readIntFromParcel(in));
        setAccountId(ParcelUtils.readFromParcel(in));
        setPublishTime(ParcelUtils.readFromParcel(in));
        setType(ParcelUtils.readIntFromParcel(in));
        setMessageJsonTxt(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));

        // No field initializer sets bean, so it is null here and a fresh bean is filled from the
        // values just read, with the message text passed to buildMessage.
        if (bean == null) {
            bean = new CarFriendSubscriptionHomeBean();
        }
        bean.setId(this.getId());
        bean.setType(this.getType());
        bean.setPublishtime(this.getPublishTime());
        bean.setAccountid(this.getAccountId());
        bean.buildMessage(this.getMessageJsonTxt());
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.putOpt(ID, getId());
            jsonObject.putOpt(ACCOUNTID, getAccountId());
            jsonObject.putOpt(TYPE, getType());
            jsonObject.putOpt(PUBLISHTIME, getPublishTime());
            // The built message goes in as whatever buildMessageJsonText returns, so the JSON
            // nests it; the decoder reads it back with optString, which gives its string form.
            jsonObject.putOpt(MESSAGE_JSON_TEXT, bean.buildMessageJsonText());

            if (getJSONUserInfo() != null) {
                jsonObject.putOpt("user", getJSONUserInfo());
            }
            if (getJsonMentionInfo() != null) {
                jsonObject.putOpt("mentionedInfo", getJsonMentionInfo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty array, not null, when converting to bytes fails.
        return new byte[0];
    }

    public CarFriendSubscriptionHomeMessage(byte[] data) {
        JSONObject jsonObject;
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Created before parsing so bean is non-null even when the JSON is unreadable.
        bean = new CarFriendSubscriptionHomeBean();

        try {
            jsonObject = new JSONObject(jsonStr);
            // Each present key sets the field and then copies it into the bean, keeping the two in
            // step; an absent key leaves the field at 0 or null and the bean untouched.
            if (jsonObject.has(ID)) {
                setId(jsonObject.optInt(ID));
                bean.setId(this.getId());
            }
            if (jsonObject.has(ACCOUNTID)) {
                setAccountId(jsonObject.optString(ACCOUNTID));
                bean.setAccountid(this.getAccountId());
            }
            if (jsonObject.has(TYPE)) {
                setType(jsonObject.optInt(TYPE));
                bean.setType(this.getType());
            }
            if (jsonObject.has(PUBLISHTIME)) {
                setPublishTime(jsonObject.optString(PUBLISHTIME));
                bean.setPublishtime(this.getPublishTime());
            }
            if (jsonObject.has(MESSAGE_JSON_TEXT)) {
                // Accepts a nested object or a string: for an object optString returns its JSON
                // text, so {"a":1} becomes the string {"a":1} that is passed to buildMessage.
                setMessageJsonTxt(jsonObject.optString(MESSAGE_JSON_TEXT));
                bean.buildMessage(this.getMessageJsonTxt());
            }

            if (jsonObject.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObject.optJSONObject("user")));
            }
            if (jsonObject.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObject.optJSONObject("mentionedInfo")));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order should be the same as the constructor parsed in
        ParcelUtils.writeToParcel(dest, id);
        ParcelUtils.writeToParcel(dest, accountId);
        ParcelUtils.writeToParcel(dest, publishTime);
        // type is written fourth, after the two strings, matching the readIntFromParcel at that
        // position in the Parcel constructor.
        ParcelUtils.writeToParcel(dest, type);
        // Only the text is written; the reading side builds a new bean from it.
        ParcelUtils.writeToParcel(dest, messageJsonTxt);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessageJsonTxt() {
        return messageJsonTxt;
    }

    public void setMessageJsonTxt(String messageJsonTxt) {
        this.messageJsonTxt = messageJsonTxt;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * Returns the live bean, so changes made through it affect later encode output.
     */
    public CarFriendSubscriptionHomeBean getBean(){
        return bean;
    }
}
