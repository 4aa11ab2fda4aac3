/*
 * Carries a red-packet reply card as a RongCloud message content flagged as counted, with its data
 * held in one reply bean plus a free extra string. The byte-array constructor and encode convert
 * it from and to a UTF-8 JSON object, while the Parcel constructor and writeToParcel copy it in
 * one fixed field order. The JSON form carries activity id, sub-activity id, text, red-packet
 * user, sender info and extra; the bean's type and user fields travel only through the parcel. An
 * exception in either path is caught and reading stops there, keeping whatever was set before it.
 */
package com.calbedor.rongcloud.carFriend;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.rongcloud.carFriend.bean.AHCustomCardRedPacketReplyBean;
import com.calbedor.rongcloud.carFriend.bean.AHCustomCardRedPacketReplyUserBean;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

@MessageTag(value = "AH:CustomCardRedPacketReply", flag = MessageTag.ISCOUNTED)
public class AHCustomCardRedPacketReplyMessage extends MessageContent {
    private static final String TAG = "AHCustomCardRedPacketReplyMessage";

    private static final String TEXT = "text";
    private static final String USER = "user";
    private static final String EXTRA = "extra";
    private static final String RED_PACKET_USER = "redPacketUser";
    private static final String ACTIVITY_ID = "activityId";
    private static final String SUBACTIVITY = "subActiveId";

    /**
     * Created with the object so both decoding constructors can call its setters directly; getBean
     * hands out this same instance, and setBean swaps it for another.
     */
    private AHCustomCardRedPacketReplyBean bean = new AHCustomCardRedPacketReplyBean();
    private String extra;

    public static final Parcelable.Creator<AHCustomCardRedPacketReplyMessage> CREATOR = new Parcelable.Creator<AHCustomCardRedPacketReplyMessage>() {
        @Override
        public AHCustomCardRedPacketReplyMessage createFromParcel(Parcel source) {
            return new AHCustomCardRedPacketReplyMessage(source);
        }

        @Override
        public AHCustomCardRedPacketReplyMessage[] newArray(int size) {
            return new AHCustomCardRedPacketReplyMessage[size];
        }
    };

    public AHCustomCardRedPacketReplyMessage(Parcel in) {
        // The order should be the same as the order of writeToParcel
        try {
            bean.setActivityId(ParcelUtils.readFromParcel(in));
            bean.setSubActiveId(ParcelUtils.readFromParcel(in));
            bean.setText(ParcelUtils.readFromParcel(in));
            bean.setType(ParcelUtils.readFromParcel(in));
            // The red-packet user is read before the bean's own user, mirroring writeToParcel, and
            // both use the user bean's parcel form.
            bean.setRedPacketUser(ParcelUtils.readFromParcel(in,AHCustomCardRedPacketReplyUserBean.class));
            bean.setUser(ParcelUtils.readFromParcel(in,AHCustomCardRedPacketReplyUserBean.class));

            setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
            setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
            // Extra is the last value in the parcel, after the sender and mention info.
            setExtra(ParcelUtils.readFromParcel(in));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AHCustomCardRedPacketReplyMessage(byte[] data) {
        JSONObject jsonObject;
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("红包回复的json",jsonStr);
        // Each key is applied only when present, so absent keys leave the bean's values as they
        // were; an exception stops parsing at that key and keeps the fields already set.
        try {
            jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has(ACTIVITY_ID)) {
                bean.setActivityId(jsonObject.optString(ACTIVITY_ID));
            }

            if (jsonObject.has(SUBACTIVITY)) {
                bean.setSubActiveId(jsonObject.optString(SUBACTIVITY));
            }

            if (jsonObject.has(TEXT)) {
                bean.setText(jsonObject.optString(TEXT));
            }

            if (jsonObject.has(USER)) {
                // The "user" key fills the sender UserInfo inherited from MessageContent, not the
                // bean's user field.
                setUserInfo(parseJsonToUserInfo(jsonObject.optJSONObject(USER)));
            }

            if (jsonObject.has(RED_PACKET_USER)) {
                // parseJsonToUser returns null for an object without id or name, so the bean's
                // red-packet user can end up null even when the key is present.
                bean.setRedPacketUser(parseJsonToUser(jsonObject.optJSONObject(RED_PACKET_USER)));
            }

            if (jsonObject.has(EXTRA)) {
                setExtra(jsonObject.optString(EXTRA));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();

        try {
            // putOpt skips null values, so an unset id or text is left out of the JSON rather than
            // written as null.
            jsonObject.putOpt(ACTIVITY_ID, bean.getActivityId());
            jsonObject.putOpt(SUBACTIVITY, bean.getSubActiveId());
            jsonObject.putOpt(TEXT, bean.getText());

            if (getJSONUserInfo() != null) {
                jsonObject.putOpt(USER, getJSONUserInfo());
            }

            // Written as a nested object with the same four keys parseJsonToUser reads, so a user
            // with an empty id or name comes back as null after a round trip.
            AHCustomCardRedPacketReplyUserBean redPacketUser = bean.getRedPacketUser();
            if (redPacketUser != null) {
                JSONObject redPacketUserJson = new JSONObject();
                redPacketUserJson.putOpt("id", redPacketUser.getId());
                redPacketUserJson.putOpt("name", redPacketUser.getName());
                redPacketUserJson.putOpt("portrait", redPacketUser.getPortrait());
                redPacketUserJson.putOpt("icon", redPacketUser.getIcon());
                jsonObject.putOpt(RED_PACKET_USER, redPacketUserJson);
            }

            if (null != extra) jsonObject.put(EXTRA, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Returns null only if converting the string to bytes fails.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order should be the same as the constructor parsed in
        try {
            ParcelUtils.writeToParcel(dest, bean.getActivityId());
            ParcelUtils.writeToParcel(dest, bean.getSubActiveId());
            ParcelUtils.writeToParcel(dest, bean.getText());
            ParcelUtils.writeToParcel(dest, bean.getType());
            ParcelUtils.writeToParcel(dest,bean.getRedPacketUser());
            ParcelUtils.writeToParcel(dest,bean.getUser());

            ParcelUtils.writeToParcel(dest, getUserInfo());
            ParcelUtils.writeToParcel(dest, getMentionedInfo());

            ParcelUtils.writeToParcel(dest, getExtra());
        } catch (Exception e) {

        }
    }

    public AHCustomCardRedPacketReplyBean getBean() {
        return bean;
    }

    public void setBean(AHCustomCardRedPacketReplyBean bean) {
        this.bean = bean;
    }

    /**
     * Builds a red-packet user from a JSON object; optString turns a missing key into an empty
     * string, so {"id":"7"} with no name yields null, while a missing portrait or icon becomes an
     * empty string. A null obj throws, and the byte-array constructor's catch then ends parsing
     * early.
     */
    public AHCustomCardRedPacketReplyUserBean parseJsonToUser(JSONObject obj) {
        String id = obj.optString("id");
        String name = obj.optString("name");
        String portrait = obj.optString("portrait");
        String icon = obj.optString("icon");

        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
            return null;
        }

        return new AHCustomCardRedPacketReplyUserBean(id, name, portrait,icon);
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
