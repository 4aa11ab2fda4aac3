/*
 * Wraps a subscription card as a chat message content. The card has an id, type, account id,
 * publish time and a list of items. It travels three ways: as UTF-8 JSON bytes through encode and
 * the byte-array constructor, as a Parcel through writeToParcel and the Parcel constructor, and in
 * memory through the wrapped CarFriendSubscriptionHomeBean. The items are kept twice, as the
 * bean's item list and as the JSON array text messageJsonTxt, and each constructor derives one
 * from the other. The byte decoder also accepts a second layout that uses materialid and list.
 */
package com.calbedor.imlib.custommessage.carFriend;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.imlib.custommessage.carFriend.bean.CarFriendSubscriptionHomeBean;
import com.calbedor.imlib.message.MessageContent;
import com.calbedor.imlib.message.UserInfo;
import com.calbedor.imlib.util.ParcelUtil;

import io.rong.imlib.MessageTag;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "AH:CustomPTCardMsg", flag = 3)
public class CarFriendSubscriptionHomeMessage extends MessageContent {

    private int id;
    private int type;
    private String accountId;
    private String publishTime;
    /**
     * JSON array text of the items; this is what crosses a Parcel, since the bean itself is not
     * parcelled here.
     */
    private String messageJsonTxt;
    /**
     * Parsed form of the same card; encode reads the items from here, not from messageJsonTxt.
     */
    private CarFriendSubscriptionHomeBean bean;

    /**
     * JSON keys shared by encode and the byte-array constructor, so both sides must use the same
     * names.
     */
    private static final String MESSAGE_JSON_TEXT = "messages";
    private static final String ACCOUNTID = "accountid";
    private static final String PUBLISHTIME = "publishtime";
    private static final String ID = "id";
    private static final String TYPE = "type";

    /**
     * Keeps the caller's bean by reference, so later item changes made to it still reach encode,
     * while messageJsonTxt stays the snapshot taken here and is what a Parcel copy will carry.
     */
    public CarFriendSubscriptionHomeMessage(CarFriendSubscriptionHomeBean bean) {
        this.id = bean.getId();
        this.accountId = bean.getAccountid();
        this.publishTime = bean.getPublishtime();
        this.type = bean.getType();
        this.messageJsonTxt = bean.buildMessageJsonText().toString();
        this.bean = bean;
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, accountId, publishTime, type,
     * messageJsonTxt, then user.
     */
    public CarFriendSubscriptionHomeMessage(Parcel in) {
        setId(ParcelUtil.readIntFromParcel(in));
        setAccountId(ParcelUtil.readFromParcel(in));
        setPublishTime(ParcelUtil.readFromParcel(in));
        setType(ParcelUtil.readIntFromParcel(in));
        setMessageJsonTxt(ParcelUtil.readFromParcel(in));
        setUser(ParcelUtil.<UserInfo>readFromParcel(in, UserInfo.class));
        // The bean is not in the parcel, so it is rebuilt here from the scalar fields and by
        // parsing messageJsonTxt.
        if (null == this.bean) {
            this.bean = new CarFriendSubscriptionHomeBean();
        }
        this.bean.setId(this.getId());
        this.bean.setType(this.getType());
        this.bean.setPublishtime(this.getPublishTime());
        this.bean.setAccountid(this.getAccountId());
        this.bean.buildMessage(this.getMessageJsonTxt());
    }

    @Override
    public byte[] encode() {
        // putOpt drops null values, so a null accountId or publishTime produces no key at all, and
        // the byte-array constructor then leaves those fields null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt(ID, getId());
            jsonObject.putOpt(ACCOUNTID, getAccountId());
            jsonObject.putOpt(TYPE, getType());
            jsonObject.putOpt(PUBLISHTIME, getPublishTime());
            // The items are serialised afresh from the bean as a nested JSON array, not as a
            // string; the decoder's optString turns that array back into its text form.
            jsonObject.putOpt(MESSAGE_JSON_TEXT, this.bean.buildMessageJsonText());
            if (null != getUserToJson()) {
                jsonObject.putOpt("user", getUserToJson());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the UTF-8 conversion throws.
        return new byte[0];
    }

    /**
     * Fills fields only for keys that are present, so absent keys leave ints at 0 and strings
     * null; each value read is mirrored into a fresh bean.
     */
    public CarFriendSubscriptionHomeMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.bean = new CarFriendSubscriptionHomeBean();
        JSONObject jsonObject = null;
        try {
            // Any parse failure, including bytes that did not decode, is caught below and leaves
            // the message with the fields read so far.
            jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has(ID)) {
                setId(jsonObject.optInt(ID));
                this.bean.setId(this.getId());
            }

            if (jsonObject.has(ACCOUNTID)) {
                setAccountId(jsonObject.optString(ACCOUNTID));
                this.bean.setAccountid(this.getAccountId());
            }
            if (jsonObject.has(TYPE)) {
                setType(jsonObject.optInt(TYPE));
                this.bean.setType(this.getType());
            }
            if (jsonObject.has(PUBLISHTIME)) {
                setPublishTime(jsonObject.optString(PUBLISHTIME));
                this.bean.setPublishtime(this.getPublishTime());
            }
            if (jsonObject.has(MESSAGE_JSON_TEXT)) {
                setMessageJsonTxt(jsonObject.optString(MESSAGE_JSON_TEXT));
                this.bean.buildMessage(this.getMessageJsonTxt());
            }
            if (jsonObject.has("user")) {
                setUser(parseJsonToUser(jsonObject.optJSONObject("user")));
            }

            // 另一种字段格式：materialid 对应 id，list 对应 messages
            if(jsonObject.has("materialid")) {
                // Read after the main keys, so materialid overrides id when both are present.
                setId(jsonObject.optInt("materialid"));
                this.bean.setId(jsonObject.optInt("materialid"));
            }

            if(jsonObject.has("list")) {
                // Example: {"materialid":7,"list":[{"imgurl":"a.jpg","title":"T"}]} gives id 7 and
                // messageJsonTxt [{"image":"a.jpg","name":"T"}], which then fills the bean's
                // items.
                JSONArray jsonArray = revertListToMessageJson(jsonObject.optJSONArray("list"));
                // optJSONArray returns null when list is not an array; messageJsonTxt then keeps
                // any value taken from messages, and the bean is rebuilt from that.
                if (jsonArray != null) {
                    setMessageJsonTxt(jsonArray.toString());
                }
                this.bean.buildMessage(this.getMessageJsonTxt());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames the alternate layout's item keys to the ones buildMessage expects, imgurl to image
     * and title to name. It edits the given array in place and returns it, and null or empty
     * arrays come back unchanged.
     */
    private JSONArray revertListToMessageJson(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return jsonArray;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // Each element has to be a JSON object; any other element fails the cast, and the
                // constructor's outer catch absorbs that.
                JSONObject object = (JSONObject) jsonArray.get(i);
                if (object.has("imgurl")) {
                    object.put("image", object.optString("imgurl"));
                    object.remove("imgurl");
                }

                if (object.has("title")) {
                    object.put("name", object.optString("title"));
                    object.remove("title");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor; only messageJsonTxt is written, not the bean.
        ParcelUtil.writeToParcel(dest, id);
        ParcelUtil.writeToParcel(dest, accountId);
        ParcelUtil.writeToParcel(dest, publishTime);
        ParcelUtil.writeToParcel(dest, type);
        ParcelUtil.writeToParcel(dest, messageJsonTxt);
        ParcelUtil.writeToParcel(dest, getUser());
    }

    public static final Parcelable.Creator<CarFriendSubscriptionHomeMessage> CREATOR = new Parcelable.Creator<CarFriendSubscriptionHomeMessage>() {
        @Override
        public CarFriendSubscriptionHomeMessage createFromParcel(Parcel in) {
            return new CarFriendSubscriptionHomeMessage(in);
        }

        @Override
        public CarFriendSubscriptionHomeMessage[] newArray(int size) {
            return new CarFriendSubscriptionHomeMessage[size];
        }
    };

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
     * Returns the live bean, not a copy, and its item list is what encode serialises.
     */
    public CarFriendSubscriptionHomeBean getBean() {
        return bean;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
