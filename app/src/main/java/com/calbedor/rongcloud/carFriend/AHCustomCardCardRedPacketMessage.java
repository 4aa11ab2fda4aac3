/*
 * Defines a chat message content for a red packet card, holding its fields in an
 * AHCustomCardRedPacketBean plus a separate extra string. The message travels two ways: as UTF-8
 * JSON through the byte[] constructor and encode, and across processes through the Parcel
 * constructor, CREATOR and writeToParcel. The parcel path also carries user and mentioned info,
 * while the JSON path carries user info but not mentioned info. Each path catches its own
 * exceptions, so a bad payload yields a message with only some fields set instead of an error.
 */
package com.calbedor.rongcloud.carFriend;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.calbedor.imlib.custommessage.carFriend.bean.AHCustomCardRedPacketBean;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

@MessageTag(value = "AH:CustomCardRedPacketNew", flag = 0x03)
public class AHCustomCardCardRedPacketMessage extends MessageContent {

    private static final String TAG = "AHCustomCardCardRedPacketMessage";
    private static final String SCHEME = "scheme";
    private static final String USER = "user";
    private static final String EXTRA = "extra";
    private static final String ATTR = "attr";
    private static final String ACTIVITY_ID = "activityId";
    private static final String SUBACTIVITY = "subActiveId";
    private static final String TITLE = "title";
    private static final String SUBTITLE = "subTitle";
    private static final String TARGETID = "targetId";
    private static final String TARGETTYPE = "targetType";
    private static final String MESSAGE_BACKGROUND = "messageBackground";

    /**
     * Starts as an empty bean so the decoding constructors can call its setters directly. setBean
     * replaces it, and later encodes use the new bean.
     */
    private AHCustomCardRedPacketBean bean = new AHCustomCardRedPacketBean();
    private String extra;

    /**
     * Rebuilds a message from a parcel through the Parcel constructor, which reads the values in
     * the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<AHCustomCardCardRedPacketMessage> CREATOR = new Parcelable.Creator<AHCustomCardCardRedPacketMessage>() {
        @Override
        public AHCustomCardCardRedPacketMessage createFromParcel(Parcel source) {
            return new AHCustomCardCardRedPacketMessage(source);
        }

        @Override
        public AHCustomCardCardRedPacketMessage[] newArray(int size) {
            return new AHCustomCardCardRedPacketMessage[size];
        }
    };

    /**
     * Reads eleven values in exactly the order writeToParcel writes them: scheme, activity id,
     * sub-activity id, subtitle, title, target id, target type, background, user, mentioned info,
     * extra. Changing one list alone shifts every later value into the wrong field. A failure
     * partway through keeps whatever was read before it.
     */
    public AHCustomCardCardRedPacketMessage(Parcel in) {

        try {
            bean.setScheme(ParcelUtils.readFromParcel(in));
            bean.setActivityId(ParcelUtils.readFromParcel(in));
            bean.setSubActiveId(ParcelUtils.readFromParcel(in));
            bean.setSubTitle(ParcelUtils.readFromParcel(in));
            bean.setTitle(ParcelUtils.readFromParcel(in));
            bean.setTargetId(ParcelUtils.readFromParcel(in));
            bean.setTargetType(ParcelUtils.readFromParcel(in));
            bean.setMessageBackground(ParcelUtils.readFromParcel(in));
            setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
            setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
            setExtra(ParcelUtils.readFromParcel(in));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AHCustomCardCardRedPacketMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("红包的json", jsonStr);
        try {
            // Each key is copied only when present, so a missing key leaves that bean field
            // untouched. An exception stops the remaining keys but keeps the ones already set.
            // Example: {"title":"A","extra":"x"} sets only title and extra.
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has(SCHEME)) {
                bean.setScheme(jsonObject.optString(SCHEME));
            }
            if (jsonObject.has(ACTIVITY_ID)) {
                bean.setActivityId(jsonObject.optString(ACTIVITY_ID));
            }
            if (jsonObject.has(SUBACTIVITY)) {
                bean.setSubActiveId(jsonObject.optString(SUBACTIVITY));
            }
            if (jsonObject.has(TARGETID)) {
                bean.setTargetId(jsonObject.optString(TARGETID));
            }
            if (jsonObject.has(SUBTITLE)) {
                bean.setSubTitle(jsonObject.optString(SUBTITLE));
            }
            if (jsonObject.has(TITLE)) {
                bean.setTitle(jsonObject.optString(TITLE));
            }
            if (jsonObject.has(TARGETTYPE)) {
                bean.setTargetType(jsonObject.optString(TARGETTYPE));
            }
            if (jsonObject.has(USER)) {
                // The base class rebuilds user info from the nested user object. Mentioned info is
                // not read from JSON at all.
                setUserInfo(parseJsonToUserInfo(jsonObject.optJSONObject(USER)));
            }

            if (jsonObject.has(MESSAGE_BACKGROUND)) {
                bean.setMessageBackground(jsonObject.optString(MESSAGE_BACKGROUND));
            }

            if (jsonObject.has(EXTRA)){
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
            jsonObject.putOpt(SCHEME, bean.getScheme());
            jsonObject.putOpt(ACTIVITY_ID, bean.getActivityId());
            jsonObject.putOpt(SUBACTIVITY, bean.getSubActiveId());
            jsonObject.putOpt(TITLE, bean.getTitle());
            jsonObject.putOpt(SUBTITLE, bean.getSubTitle());
            jsonObject.putOpt(TARGETID, bean.getTargetId());
            jsonObject.putOpt(TARGETTYPE, bean.getTargetType());
            jsonObject.putOpt(MESSAGE_BACKGROUND, bean.getMessageBackground());
            // The user key is added only when the base class has user info to serialize.
            if (getJSONUserInfo() != null)
                jsonObject.putOpt(USER, getJSONUserInfo());
            jsonObject.put(EXTRA,extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Returns null only if the UTF-8 encoding itself throws. A put that fails above still
            // leaves the keys added before it in the output.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            ParcelUtils.writeToParcel(dest, bean.getScheme());
            ParcelUtils.writeToParcel(dest, bean.getActivityId());
            ParcelUtils.writeToParcel(dest, bean.getSubActiveId());
            ParcelUtils.writeToParcel(dest, bean.getSubTitle());
            ParcelUtils.writeToParcel(dest, bean.getTitle());
            ParcelUtils.writeToParcel(dest, bean.getTargetId());
            ParcelUtils.writeToParcel(dest, bean.getTargetType());
            ParcelUtils.writeToParcel(dest, bean.getMessageBackground());
            ParcelUtils.writeToParcel(dest, getUserInfo());
            ParcelUtils.writeToParcel(dest, getMentionedInfo());
            ParcelUtils.writeToParcel(dest, getExtra());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AHCustomCardRedPacketBean getBean() {
        return bean;
    }

    public void setBean(AHCustomCardRedPacketBean bean) {
        this.bean = bean;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
