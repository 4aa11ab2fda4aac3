/*
 * Defines a RongCloud message type, tagged "AH:CustomBQImageMsg" as counted and persisted. It
 * carries an image URL and a type in a bean, plus sender user info, mention info and an extra
 * string. Data goes to and from JSON bytes through the byte[] constructor and encode. It goes to
 * and from a Parcel through writeToParcel and the Parcel constructor, which CREATOR calls. Parcel
 * fields must be read in the order they are written: image URL, type, user info, mentioned info,
 * extra.
 */
package com.calbedor.rongcloud.carFriend;

import android.os.Parcel;

import com.calbedor.imlib.custommessage.carFriend.bean.AHCustomCardEmojiMsgBean;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

@MessageTag(value = "AH:CustomBQImageMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class AHCustomCardEmojiMessage extends MessageContent {
    private static final String TAG = AHCustomCardEmojiMessage.class.getSimpleName();
    private AHCustomCardEmojiMsgBean bean = new AHCustomCardEmojiMsgBean();
    private static final String IMAGE_URL = "imageUrl";
    private static final String TYPE = "type";
    private static final String SEX = "sex";
    private static final String IS_CAR_OWNER = "iscarowner";
    private static final String SOURCE = "source";
    private static final String EXTRA = "extra";
    private String imageUrl;
    private String extra;

    /**
     * Reads in exactly the order writeToParcel writes. Changing either order misaligns every field
     * after the change.
     */
    public AHCustomCardEmojiMessage(Parcel in) {
        bean.setImageUrl(ParcelUtils.readFromParcel(in));
        bean.setType(ParcelUtils.readFromParcel(in));

        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
        setExtra(ParcelUtils.readFromParcel(in));
    }

    public static final Creator<AHCustomCardEmojiMessage> CREATOR = new Creator<AHCustomCardEmojiMessage>() {

        @Override
        public AHCustomCardEmojiMessage createFromParcel(Parcel source) {
            return new AHCustomCardEmojiMessage(source);
        }

        @Override
        public AHCustomCardEmojiMessage[] newArray(int size) {
            return new AHCustomCardEmojiMessage[size];
        }
    };

    /**
     * Keeps the given bean by reference, replacing the default empty one.
     */
    public AHCustomCardEmojiMessage(AHCustomCardEmojiMsgBean bean) {
        this.bean = bean;
        imageUrl = bean.getImageUrl();
    }

    /**
     * Decodes the UTF-8 JSON payload. Any exception is printed and swallowed, so bad input leaves
     * the default empty bean and no extra. Each key is applied only when present, so a payload of
     * {"imageUrl":"a"} sets just the URL.
     */
    public AHCustomCardEmojiMessage(byte[] data) {

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has(IMAGE_URL))
                bean.setImageUrl(jsonObject.optString(IMAGE_URL));
            if (jsonObject.has(TYPE))
                bean.setType(jsonObject.optString(TYPE));

            // user and mentionedInfo are nested JSON objects, turned into SDK models by the
            // MessageContent parse helpers.
            if (jsonObject.has("user"))
                setUserInfo(parseJsonToUserInfo(jsonObject.optJSONObject("user")));
            if (jsonObject.has("mentionedInfo"))
                setMentionedInfo(parseJsonToMentionInfo(jsonObject.optJSONObject("mentionedInfo")));
            if (jsonObject.has("extra")) {
                String extra = jsonObject.optString("extra");
                setExtra(extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bean's URL and type with putOpt, which skips null values. It adds user and
     * mention info only when present, and puts extra last. Returns null only if the UTF-8
     * conversion throws.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt(IMAGE_URL, bean.getImageUrl());
            jsonObject.putOpt(TYPE, bean.getType());
            if (getJSONUserInfo() != null) {
                jsonObject.putOpt("user", getJSONUserInfo());
            }
            if (getJsonMentionInfo() != null) {
                jsonObject.putOpt("mentionedInfo", getJsonMentionInfo());
            }
            jsonObject.put("extra", extra);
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, bean.getImageUrl());
        ParcelUtils.writeToParcel(dest, bean.getType());
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
        ParcelUtils.writeToParcel(dest, getExtra());
    }

    public AHCustomCardEmojiMsgBean getBean() {
        return bean;
    }

    /**
     * Replaces the bean that encode and writeToParcel read from.
     */
    public void setBean(AHCustomCardEmojiMsgBean bean) {
        this.bean = bean;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
