/*
 * Defines the extra payloads a custom command can carry. ExtraBean is the common contract: type
 * codes plus getExtra, which returns the payload as JSON text. ExtraFans is the follow payload,
 * built from fields or parsed back from that JSON with build. The outer class holds no state, so
 * its Parcel support writes and reads nothing, and createFansExtra is a shortcut to an ExtraFans
 * with only the fan user id set.
 */
package com.calbedor.imlib.custommessage.carFriend.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class AHCustomCommandExtra implements Parcelable {

    /**
     * There is no state to restore, so the Parcel is left untouched, matching the empty
     * writeToParcel.
     */
    protected AHCustomCommandExtra(Parcel in) {
    }

    public static final Creator<AHCustomCommandExtra> CREATOR = new Creator<AHCustomCommandExtra>() {
        @Override
        public AHCustomCommandExtra createFromParcel(Parcel in) {
            return new AHCustomCommandExtra(in);
        }

        @Override
        public AHCustomCommandExtra[] newArray(int size) {
            return new AHCustomCommandExtra[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public static ExtraFans createFansExtra(String fanUserId) {
        ExtraFans extraFans = new ExtraFans(fanUserId);
        return extraFans;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public interface ExtraBean {

        int TYPE_FANS = 1;
        int TYPE_MESSAGE_PRAISE = 2;
        int TYPE_REPLY_RED_PACKET = 3; //回复红包消息

        /**
         * Returns the payload serialised as JSON text; ExtraFans returns null if building the
         * object throws.
         */
        String getExtra();
    }


    /**
     * 关注
     */
    public static class ExtraFans implements ExtraBean {

        /**
         * JSON keys used by both getExtra and build, which keeps the two compatible.
         */
        public static final String FAN_USER_ID = "fanuserid";// 粉丝Id
        public static final String FAN_MESSAGE_ID = "fanmsgid";// 关注消息id
        public static final String FAN_MESSAGE_OPT_TYPE = "opttype";// 操作类型
        public static final String TITLE = "title";// 标题
        public static final String IMG = "img";// 图片

        private String fanUserId;// 粉丝Id
        private String fanMsgId;// 关注消息id
        private int optType;// 操作类型
        private String title;// 标题
        private String img;// 图片

        /**
         * Leaves fanMsgId, title and img null and optType at 0, and getExtra then omits the null
         * keys.
         */
        public ExtraFans(String fanUserId) {
            this.fanUserId = fanUserId;
        }

        public ExtraFans(String fanUserId, String fanMsgId, int optType) {
            this.fanUserId = fanUserId;
            this.fanMsgId = fanMsgId;
            this.optType = optType;
        }

        public ExtraFans(String fanUserId, String fanMsgId, int optType, String title, String img) {
            this.fanUserId = fanUserId;
            this.fanMsgId = fanMsgId;
            this.optType = optType;
            this.title = title;
            this.img = img;
        }

        /**
         * Missing keys become empty strings and optType 0, and malformed JSON yields an ExtraFans
         * with an empty fan user id and nothing else. Example: {"fanuserid":"42","opttype":1}
         * gives fanUserId 42, optType 1 and empty fanMsgId, title and img.
         */
        public static ExtraFans build(String json) {

            try {
                JSONObject jsonObject = new JSONObject(json);
                ExtraFans extraFans = new ExtraFans(jsonObject.optString(FAN_USER_ID, ""),
                        jsonObject.optString(FAN_MESSAGE_ID, ""),
                        jsonObject.optInt(FAN_MESSAGE_OPT_TYPE, 0),
                        jsonObject.optString(TITLE, ""),
                        jsonObject.optString(IMG, ""));
                return extraFans;
            } catch (JSONException e) {
            }
            return new ExtraFans("");
        }


        public String getFanUserId() {
            return fanUserId;
        }

        public void setFanUserId(String fanUserId) {
            this.fanUserId = fanUserId;
        }

        public String getFanMsgId() {
            return fanMsgId;
        }

        public void setFanMsgId(String fanMsgId) {
            this.fanMsgId = fanMsgId;
        }

        public int getOptType() {
            return optType;
        }

        public void setOptType(int optType) {
            this.optType = optType;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String getExtra() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.putOpt(FAN_USER_ID, fanUserId);
                jsonObject.putOpt(FAN_MESSAGE_ID, fanMsgId);
                jsonObject.putOpt(FAN_MESSAGE_OPT_TYPE, optType);
                jsonObject.putOpt(TITLE, title);
                jsonObject.putOpt(IMG, img);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return jsonObject.toString();
        }
    }

}
