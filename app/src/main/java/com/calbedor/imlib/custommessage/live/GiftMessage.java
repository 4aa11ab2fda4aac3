/*
 * Carries a gift event as message content: a record id, the sender's id, name and icon, a gift id
 * and name, two image sources, a type code, a count, extra text and a coin amount, plus the
 * sender's UserInfo from the base class. encode() and the byte[] constructor form the JSON route.
 * writeToParcel() and the Parcel constructor, reached via CREATOR, form the in-process route. The
 * encoder leaves out null strings and zero ints, and the decoder sets a field only when its key is
 * present. So a value that was left out comes back as the same null or 0.
 */
package com.calbedor.imlib.custommessage.live;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.calbedor.imlib.message.MessageContent;
import com.calbedor.imlib.message.UserInfo;
import com.calbedor.imlib.util.ParcelUtil;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物消息
 */
@MessageTag(value = "AHLS:GiftMsg", flag = 3)
public class GiftMessage extends MessageContent {

    private static final String TAG = "GiftMessage";

    private String id;
    private String senduserid;
    private String sendusername;
    private String sendusericon;
    private String giftId;
    private String giftname;
    private String giftsrc;
    private String giftAppSrc;
    /**
     * 0 is both the int default and the value encode() leaves out, so a type or count of 0 cannot
     * be told apart from one that was never sent.
     */
    private int gifttype;
    private int giftnumber;
    private String extra;
    /**
     * JSON stores this as a double. The decoder narrows it back with a float cast, so a value that
     * started as a float comes back unchanged. For example, 0.1f widens to 0.10000000149011612 and
     * casts back to 0.1f.
     */
    private float coin;

    public GiftMessage() {
    }

    /**
     * Rebuilds a gift from bytes made by encode(). A key that is missing leaves its field at null
     * or 0. A JSONException is logged and stops parsing; fields set before it are kept. The "user"
     * key is read last, so a bad user value never blocks the earlier fields.
     */
    public GiftMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.has("id")) {
                setId(json.optString("id"));
            }
            if (json.has("senduserid")) {
                setSenduserid(json.optString("senduserid"));
            }
            if (json.has("sendusername")) {
                setSendusername(json.optString("sendusername"));
            }
            if (json.has("sendusericon")) {
                setSendusericon(json.optString("sendusericon"));
            }
            if (json.has("giftId")) {
                setGiftId(json.optString("giftId"));
            }
            if (json.has("giftname")) {
                setGiftname(json.optString("giftname"));
            }
            if (json.has("giftsrc")) {
                setGiftsrc(json.optString("giftsrc"));
            }
            if (json.has("giftAppSrc")) {
                setGiftAppSrc(json.optString("giftAppSrc"));
            }
            if (json.has("gifttype")) {
                // optInt also converts numeric strings and decimals, so "5" and 5.7 both give 5.
                // Values it cannot convert give 0.
                setGifttype(json.optInt("gifttype"));
            }
            if (json.has("giftnumber")) {
                setGiftnumber(json.optInt("giftnumber"));
            }
            if (json.has("extra")) {
                setExtra(json.optString("extra"));
            }
            if (json.has("coin")) {
                // optDouble gives NaN for a value that cannot be read as a number, and that NaN
                // becomes the coin.
                setCoin((float) json.optDouble("coin"));
            }
            if (json.has("user")) {
                setUser(parseJsonToUser(json.getJSONObject("user")));
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException " + e.getMessage());
        }
    }

    /**
     * Reads eight strings, two ints, one string, one float, then the UserInfo, in writeToParcel's
     * order. Each typed ParcelUtil reader must match the writer overload chosen for that field.
     * Otherwise every later value is misread.
     */
    public GiftMessage(Parcel in) {
        setId(ParcelUtil.readFromParcel(in));
        setSenduserid(ParcelUtil.readFromParcel(in));
        setSendusername(ParcelUtil.readFromParcel(in));
        setSendusericon(ParcelUtil.readFromParcel(in));
        setGiftId(ParcelUtil.readFromParcel(in));
        setGiftname(ParcelUtil.readFromParcel(in));
        setGiftsrc(ParcelUtil.readFromParcel(in));
        setGiftAppSrc(ParcelUtil.readFromParcel(in));
        setGifttype(ParcelUtil.readIntFromParcel(in));
        setGiftnumber(ParcelUtil.readIntFromParcel(in));
        setExtra(ParcelUtil.readFromParcel(in));
        setCoin(ParcelUtil.readFloatFromParcel(in));

        setUser(ParcelUtil.readFromParcel(in, UserInfo.class));
    }

    public static final Parcelable.Creator<GiftMessage> CREATOR = new Parcelable.Creator<GiftMessage>() {

        @Override
        public GiftMessage createFromParcel(Parcel source) {
            return new GiftMessage(source);
        }

        @Override
        public GiftMessage[] newArray(int size) {
            return new GiftMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each ParcelUtil.writeToParcel overload is chosen by the getter's static type: String, int,
     * float or UserInfo. The typed reads in the Parcel constructor depend on this.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        ParcelUtil.writeToParcel(dest, getId());
        ParcelUtil.writeToParcel(dest, getSenduserid());
        ParcelUtil.writeToParcel(dest, getSendusername());
        ParcelUtil.writeToParcel(dest, getSendusericon());
        ParcelUtil.writeToParcel(dest, getGiftId());
        ParcelUtil.writeToParcel(dest, getGiftname());
        ParcelUtil.writeToParcel(dest, getGiftsrc());
        ParcelUtil.writeToParcel(dest, getGiftAppSrc());
        ParcelUtil.writeToParcel(dest, getGifttype());
        ParcelUtil.writeToParcel(dest, getGiftnumber());
        ParcelUtil.writeToParcel(dest, getExtra());
        ParcelUtil.writeToParcel(dest, getCoin());
        ParcelUtil.writeToParcel(dest, getUser());
    }

    /**
     * Here, unlike the Parcel route, each check decides whether a key appears in the output at
     * all.
     */
    @Override
    public byte[] encode() {

        JSONObject json = new JSONObject();

        try {
            if (getId() != null) {
                json.put("id", getId());
            }

            if (getSenduserid() != null) {
                json.put("senduserid", getSenduserid());
            }

            if (getSendusername() != null) {
                json.put("sendusername", getSendusername());
            }

            if (getSendusericon() != null) {
                json.put("sendusericon", getSendusericon());
            }

            if (getGiftId() != null) {
                json.put("giftId", getGiftId());
            }

            if (getGiftname() != null) {
                json.put("giftname", getGiftname());
            }

            if (getGiftsrc() != null) {
                json.put("giftsrc", getGiftsrc());
            }

            if (getGiftAppSrc() != null) {
                json.put("giftAppSrc", getGiftAppSrc());
            }

            // For example, a gift with gifttype 0 produces no "gifttype" key. The decoder then
            // skips it and keeps the default 0.
            if (getGifttype() != 0) {
                json.put("gifttype", getGifttype());
            }

            if (getGiftnumber() != 0) {
                json.put("giftnumber", getGiftnumber());
            }


            if (getExtra() != null) {
                json.put("extra", getExtra());
            }

            // Coin is written even when it is 0. NaN or infinity is left out, because put() throws
            // for them, and the receiver then keeps its default 0f.
            if (!Float.isNaN(getCoin()) && !Float.isInfinite(getCoin())) {
                json.put("coin", getCoin());
            }

            // The user object is added only when the base class produces a JSON form for it.
            if (getUserToJson() != null) {
                json.putOpt("user", getUserToJson());
            }
        } catch (JSONException e) {
        }
        try {
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 encoding fails, and the caller then gets null.
        return null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSenduserid() {
        return senduserid;
    }

    public void setSenduserid(String senduserid) {
        this.senduserid = senduserid;
    }

    public String getSendusername() {
        return sendusername;
    }

    public void setSendusername(String sendusername) {
        this.sendusername = sendusername;
    }

    public String getSendusericon() {
        return sendusericon;
    }

    public void setSendusericon(String sendusericon) {
        this.sendusericon = sendusericon;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftname() {
        return giftname;
    }

    public void setGiftname(String giftname) {
        this.giftname = giftname;
    }

    public String getGiftsrc() {
        return giftsrc;
    }

    public void setGiftsrc(String giftsrc) {
        this.giftsrc = giftsrc;
    }

    public String getGiftAppSrc() {
        return giftAppSrc;
    }

    public void setGiftAppSrc(String giftAppSrc) {
        this.giftAppSrc = giftAppSrc;
    }

    public int getGifttype() {
        return gifttype;
    }

    public void setGifttype(int gifttype) {
        this.gifttype = gifttype;
    }

    public int getGiftnumber() {
        return giftnumber;
    }

    public void setGiftnumber(int giftnumber) {
        this.giftnumber = giftnumber;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public float getCoin() {
        return coin;
    }

    public void setCoin(float coin) {
        this.coin = coin;
    }
}
