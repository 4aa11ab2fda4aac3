/*
 * Converts an image/emoji chat message between UTF-8 JSON, an Android Parcel and an
 * AHCustomCardEmojiMsgBean holding an image URL and a type. The message also keeps its own copies
 * of those two values beside the bean, but encode and writeToParcel read only the bean. The user
 * and the extra string travel with both the JSON and the Parcel forms.
 */
package com.calbedor.imlib.custommessage.carFriend;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.imlib.custommessage.carFriend.bean.AHCustomCardEmojiMsgBean;
import com.calbedor.imlib.message.MessageContent;
import com.calbedor.imlib.message.UserInfo;
import com.calbedor.imlib.util.ParcelUtil;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

@MessageTag(value = "AH:CustomBQImageMsg", flag = 3)
public class AHCustomCardEmojiMessage extends MessageContent {
    /**
     * Reads the image URL, type, user and extra in exactly the order writeToParcel writes them.
     * The two strings go into both the fields and the bean. Unlike the byte[] constructor there is
     * no exception handling here, so any exception reaches the caller.
     */
    public AHCustomCardEmojiMessage(Parcel in) {
        imageUrl = ParcelUtil.readFromParcel(in);
        type = ParcelUtil.readFromParcel(in);
        bean.setImageUrl(imageUrl);
        bean.setType(type);
        setUser(ParcelUtil.readFromParcel(in, UserInfo.class));
        setExtra(ParcelUtil.readFromParcel(in));
    }

    private static final String TYPE = "type";
    private static final String IMAGE_URL = "imageUrl";
    private static final String EXTRA = "extra";
    private static final String TAG = "AHCustomCardEmojiMessage";
    private static final String IS_CAR_OWNER = "iscarowner";
    private static final String SOURCE = "source";
    private static final String SEX = "sex";
    private AHCustomCardEmojiMsgBean bean = new AHCustomCardEmojiMsgBean();
    private String type;
    private String imageUrl;
    private String extra;


    public AHCustomCardEmojiMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Invalid JSON, or a null string left by failed decoding, is caught here, leaving the
        // image URL and type null.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // The field and the bean are set together so that getImageUrl and the bean agree after
            // decoding.
            if (jsonObj.has(IMAGE_URL)) {
                imageUrl = jsonObj.optString(IMAGE_URL);
                bean.setImageUrl(imageUrl);
            }
            if (jsonObj.has(TYPE)) {
                type = jsonObj.optString(TYPE);
                bean.setType(type);
            }

            if (jsonObj.has("user")) {
                JSONObject attrObj = jsonObj
                        .optJSONObject("user");
                setUser(parseJsonToUser(attrObj));
            }
            if (jsonObj.has(EXTRA)) {
                setExtra(jsonObj.optString(EXTRA));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adopts the given bean and mirrors its type and image URL. User and extra stay unset until
     * they are set separately.
     */
    public AHCustomCardEmojiMessage(AHCustomCardEmojiMsgBean bean) {
        this.bean = bean;
        type = bean.getType();
        imageUrl = bean.getImageUrl();
    }


    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Values come from the bean, so calling setType or setImageUrl on the message alone
            // does not change the encoded output.
            jsonObject.putOpt(IMAGE_URL, bean.getImageUrl());
            jsonObject.putOpt(TYPE, bean.getType());
            if (getUserToJson() != null)
                jsonObject.putOpt("user", getUserToJson());
            // A null extra produces no key, and decoding such output leaves extra null.
            jsonObject.put(EXTRA, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order exactly.
        ParcelUtil.writeToParcel(dest, bean.getImageUrl());
        ParcelUtil.writeToParcel(dest, bean.getType());
        ParcelUtil.writeToParcel(dest, getUser());
        ParcelUtil.writeToParcel(dest, getExtra());
    }

    public static final Parcelable.Creator<AHCustomCardEmojiMessage> CREATOR = new Parcelable.Creator<AHCustomCardEmojiMessage>() {
        @Override
        public AHCustomCardEmojiMessage createFromParcel(Parcel source) {
            return new AHCustomCardEmojiMessage(source);
        }

        @Override
        public AHCustomCardEmojiMessage[] newArray(int size) {
            return new AHCustomCardEmojiMessage[size];
        }
    };

    public AHCustomCardEmojiMsgBean getBean() {
        return bean;
    }

    public void setBean(AHCustomCardEmojiMsgBean bean) {
        this.bean = bean;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Returns the mirrored field, which can differ from the bean after setType, setBean or a
     * direct bean edit.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
