/*
 * Holds a counted, persisted message that carries a red-packet reply: activity and sub-activity
 * ids, text, a red-packet user, a sender user and an extra string. The message has two forms. One
 * is JSON bytes in UTF-8, written by encode() and read back by the byte[] constructor. The other
 * is a Parcel, written by writeToParcel and read back by the Parcel constructor. Most fields live
 * in the bean, the sender is kept through the base class's setUser, and extra is a field of this
 * class. The bean's type and its own user travel only through the Parcel, never through JSON.
 */
package com.calbedor.imlib.custommessage.carFriend;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.imlib.custommessage.carFriend.bean.AHCustomCardRedPacketReplyBean;
import com.calbedor.imlib.custommessage.carFriend.bean.AHCustomCardRedPacketReplyUserBean;
import com.calbedor.imlib.message.MessageContent;
import com.calbedor.imlib.message.UserInfo;
import com.calbedor.imlib.util.ParcelUtil;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:领取红包后自定义消息
 */
@MessageTag(value = "AH:CustomCardRedPacketReplyNew", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class AHCustomCardRedPacketReplyMessage extends MessageContent {

    private final static String TAG = "AHCustomCardRedPacketReplyMessage";
    /**
     * Created fresh by both constructors, so it is not null after construction unless setBean
     * replaces it with null.
     */
    private AHCustomCardRedPacketReplyBean bean;

    private final static String ACTIVITY_ID = "activityId";
    private final static String SUBACTIVITY = "subActiveId";
    private final static String TEXT = "text";
    private final static String USER = "user";
    private final static String RED_PACKET_USER = "redPacketUser";
    private final static String EXTRA = "extra";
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


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in the same order writeToParcel writes them: activityId, subActiveId, text,
     * type, redPacketUser, bean user, sender UserInfo, then extra. If a read throws, the fields
     * after it keep their defaults.
     */
    public AHCustomCardRedPacketReplyMessage(Parcel in) {
        this.bean = new AHCustomCardRedPacketReplyBean();
        try {
            this.bean.setActivityId(ParcelUtil.readFromParcel(in));
            this.bean.setSubActiveId(ParcelUtil.readFromParcel(in));
            this.bean.setText(ParcelUtil.readFromParcel(in));
            this.bean.setType(ParcelUtil.readFromParcel(in));
            this.bean.setRedPacketUser(ParcelUtil.readFromParcel(in, AHCustomCardRedPacketReplyUserBean.class));
            this.bean.setUser(ParcelUtil.readFromParcel(in, AHCustomCardRedPacketReplyUserBean.class));
            this.setUser(ParcelUtil.readFromParcel(in, UserInfo.class));
            this.setExtra(ParcelUtil.readFromParcel(in));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each JSON key only when it is present, so a missing key leaves the matching field
     * null. A parse failure is caught, and the fields already set are kept.
     */
    public AHCustomCardRedPacketReplyMessage(byte[] data) {
        this.bean = new AHCustomCardRedPacketReplyBean();
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("红包回复的json", jsonStr);

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has(ACTIVITY_ID))
                this.bean.setActivityId(jsonObject.optString(ACTIVITY_ID));
            if (jsonObject.has(SUBACTIVITY))
                this.bean.setSubActiveId(jsonObject.optString(SUBACTIVITY));
            if (jsonObject.has(TEXT))
                this.bean.setText(jsonObject.optString(TEXT));
            if (jsonObject.has(USER))
                this.setUser(parseJsonToUser(jsonObject.optJSONObject(USER)));
            // parseJsonToUserBean returns null unless both id and name are non-empty, so a partial
            // object yields no red-packet user.
            if (jsonObject.has(RED_PACKET_USER))
                this.bean.setRedPacketUser(parseJsonToUserBean(jsonObject.optJSONObject(RED_PACKET_USER)));
            if (jsonObject.has(EXTRA))
                this.setExtra(jsonObject.optString(EXTRA));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * putOpt skips null values, so null ids, null text and a null red-packet user are simply left
     * out. For example, activityId "a1" and text "hi" with nothing else set encode to
     * {"activityId":"a1","text":"hi"}. The method returns null only if the UTF-8 conversion
     * throws.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt(ACTIVITY_ID, bean.getActivityId());
            jsonObject.putOpt(SUBACTIVITY, bean.getSubActiveId());
            jsonObject.putOpt(TEXT, bean.getText());
            // getUserToJson is called twice, once to test for null and once for the value that is
            // stored.
            if (getUserToJson() != null) {
                jsonObject.putOpt(USER, getUserToJson());
            }
            jsonObject.putOpt(RED_PACKET_USER, parseBeanToJson(this.bean.getRedPacketUser()));
            if (this.extra != null) {
                jsonObject.put(EXTRA, this.extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Any exception is swallowed, so a failure part-way leaves a Parcel holding only the fields
     * written before it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            ParcelUtil.writeToParcel(dest, this.bean.getActivityId());
            ParcelUtil.writeToParcel(dest, this.bean.getSubActiveId());
            ParcelUtil.writeToParcel(dest, this.bean.getText());
            ParcelUtil.writeToParcel(dest, this.bean.getType());
            ParcelUtil.writeToParcel(dest, this.bean.getRedPacketUser());
            ParcelUtil.writeToParcel(dest, this.bean.getUser());
            ParcelUtil.writeToParcel(dest, this.getUser());
            ParcelUtil.writeToParcel(dest, this.getExtra());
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
     * optString returns an empty string for a missing key, so portrait and icon may be "". For
     * example, {"id":"7","name":""} returns null because name is empty.
     */
    public AHCustomCardRedPacketReplyUserBean parseJsonToUserBean(JSONObject userJsonObject) {
        String id = userJsonObject.optString("id");
        String name = userJsonObject.optString("name");
        String portrait = userJsonObject.optString("portrait");
        String icon = userJsonObject.optString("icon");
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
            AHCustomCardRedPacketReplyUserBean bean = new AHCustomCardRedPacketReplyUserBean(id, name, portrait, icon);
            return bean;
        } else {
            return null;
        }
    }

    /**
     * A null bean gives a null result, which encode's putOpt then leaves out. A non-null bean
     * gives an object with all four keys, except that org.json's put drops a key whose value is
     * null.
     */
    public JSONObject parseBeanToJson(AHCustomCardRedPacketReplyUserBean bean) {
        JSONObject userJsonObject = null;
        if (null != bean) {
            userJsonObject = new JSONObject();
            try {
                userJsonObject.put("id", bean.getId());
                userJsonObject.put("name", bean.getName());
                userJsonObject.put("portrait", bean.getPortrait());
                userJsonObject.put("icon", bean.getIcon());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userJsonObject;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
