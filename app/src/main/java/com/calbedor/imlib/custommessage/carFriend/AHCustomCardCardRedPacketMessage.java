/*
 * Converts a red-packet card chat message between UTF-8 JSON, an Android Parcel and an
 * AHCustomCardRedPacketBean that holds the card fields. The user and the extra string are kept
 * outside the bean. The byte[] constructor decodes JSON into the bean, and encode writes the same
 * keys back. The Parcel constructor reads exactly what writeToParcel writes, in the same order.
 * Decoding and encoding print exceptions and swallow them rather than throwing, so a bad payload
 * yields a partly filled message instead of an error.
 */
package com.calbedor.imlib.custommessage.carFriend;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.calbedor.imlib.custommessage.carFriend.bean.AHCustomCardRedPacketBean;
import com.calbedor.imlib.message.MessageContent;
import com.calbedor.imlib.message.UserInfo;
import com.calbedor.imlib.util.ParcelUtil;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

/**
 * The tag value is the type string the messaging SDK uses to map incoming payloads to this class,
 * so changing it stops received messages of this type from landing here.
 */
@MessageTag(value = "AH:CustomCardRedPacketCommon", flag = 3)
public class AHCustomCardCardRedPacketMessage extends MessageContent {
    /**
     * Reads the fields in the order writeToParcel writes them: scheme, activity id, sub-activity
     * id, subtitle, title, target id, target type, background, user, then extra. Reordering either
     * side shifts every later value. The bean is already non-null here because field initializers
     * run before any constructor body, even though they appear further down.
     */
    public AHCustomCardCardRedPacketMessage(Parcel in) {
        try {
            bean.setScheme(ParcelUtil.readFromParcel(in));
            bean.setActivityId(ParcelUtil.readFromParcel(in));
            bean.setSubActiveId(ParcelUtil.readFromParcel(in));
            bean.setSubTitle(ParcelUtil.readFromParcel(in));
            bean.setTitle(ParcelUtil.readFromParcel(in));
            bean.setTargetId(ParcelUtil.readFromParcel(in));
            bean.setTargetType(ParcelUtil.readFromParcel(in));
            bean.setMessageBackground(ParcelUtil.readFromParcel(in));
            setUser(ParcelUtil.readFromParcel(in, UserInfo.class));
            setExtra(ParcelUtil.readFromParcel(in));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static final String SCHEME = "scheme";
    private static final String ACTIVITY_ID = "activityId";
    private static final String TARGETID = "targetId";
    private static final String USER = "user";
    private static final String TARGETTYPE = "targetType";
    private static final String SUBACTIVITY = "subActiveId";
    private static final String SUBTITLE = "subTitle";
    private static final String MESSAGE_BACKGROUND = "messageBackground";
    private static final String TITLE = "title";
    private static final String EXTRA = "extra";
    private static final String ATTR = "attr";
    private static final String TAG = "AHCustomCardCardRedPacketMessage";

    private AHCustomCardRedPacketBean bean = new AHCustomCardRedPacketBean();
    private String extra;

    public AHCustomCardCardRedPacketMessage(byte[] data) {
        String jsonStr = null;

        try {
            // If decoding fails, jsonStr stays null and the JSONObject constructor below throws.
            // That exception is caught, so the message stays empty.
            jsonStr = new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("红包的json",jsonStr);

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);


            // Each field is copied only when its key is present, so absent keys leave the bean's
            // defaults untouched.
            if (jsonObj.has(SCHEME))
                bean.setScheme(jsonObj.optString(SCHEME));
            if (jsonObj.has(ACTIVITY_ID))
                bean.setActivityId(jsonObj.optString(ACTIVITY_ID));
            if (jsonObj.has(SUBACTIVITY))
                bean.setSubActiveId(jsonObj.optString(SUBACTIVITY));

            if (jsonObj.has(TARGETID))
                bean.setTargetId(jsonObj.optString(TARGETID));
            if (jsonObj.has(SUBTITLE))
                bean.setSubTitle(jsonObj.optString(SUBTITLE));


            if (jsonObj.has(TITLE))
                bean.setTitle(jsonObj.optString(TITLE));
            if (jsonObj.has(TARGETTYPE))
                bean.setTargetType(jsonObj.optString(TARGETTYPE));


            // The nested user object is handed to the base class parser and stored as the message
            // sender.
            if (jsonObj.has(USER)) {
                JSONObject attrObj = jsonObj
                        .optJSONObject(USER);
                setUser(parseJsonToUser(attrObj));
            }

            if (jsonObj.has(MESSAGE_BACKGROUND)) {
                bean.setMessageBackground(jsonObj.optString(MESSAGE_BACKGROUND));

            }

            if (jsonObj.has(EXTRA)) {
                setExtra(jsonObj.optString(EXTRA));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {

            // putOpt skips null values, so unset bean fields produce no key, and the decoder then
            // leaves them at their defaults.
            jsonObject.putOpt(SCHEME, bean.getScheme());
            jsonObject.putOpt(ACTIVITY_ID, bean.getActivityId());
            jsonObject.putOpt(SUBACTIVITY, bean.getSubActiveId());
            jsonObject.putOpt(TITLE, bean.getTitle());

            jsonObject.putOpt(SUBTITLE, bean.getSubTitle());
            jsonObject.putOpt(TARGETID, bean.getTargetId());
            jsonObject.putOpt(TARGETTYPE, bean.getTargetType());

            jsonObject.putOpt(MESSAGE_BACKGROUND, bean.getMessageBackground());

            // getUserToJson is called twice, and a null result omits the user key entirely.
            if (getUserToJson() != null)
                jsonObject.putOpt(USER, getUserToJson());
            // put with a null extra stores no key, which matches the decoder setting extra only
            // when the key exists.
            jsonObject.put(EXTRA, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Returns null only if UTF-8 encoding fails. Otherwise it returns whatever JSON was
            // built before any earlier caught exception.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            ParcelUtil.writeToParcel(dest, bean.getScheme());
            ParcelUtil.writeToParcel(dest, bean.getActivityId());
            ParcelUtil.writeToParcel(dest, bean.getSubActiveId());
            ParcelUtil.writeToParcel(dest, bean.getSubTitle());
            ParcelUtil.writeToParcel(dest, bean.getTitle());
            ParcelUtil.writeToParcel(dest, bean.getTargetId());
            ParcelUtil.writeToParcel(dest, bean.getTargetType());
            ParcelUtil.writeToParcel(dest, bean.getMessageBackground());
            ParcelUtil.writeToParcel(dest, getUser());
            ParcelUtil.writeToParcel(dest, getExtra());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the Parcel constructor.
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

    @Override
    public int describeContents() {
        return 0;
    }
}
