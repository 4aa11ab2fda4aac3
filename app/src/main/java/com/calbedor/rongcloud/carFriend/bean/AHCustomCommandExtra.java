/*
 * Builds and parses the JSON extra string for a custom command that reports a new fan. ExtraFans
 * turns a fan user id into {"fanuserid": id} through getExtra, and reads such a string back with
 * build.
 */
package com.calbedor.rongcloud.carFriend.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地融云自定义消息参数bean
 */
public class AHCustomCommandExtra {

    /**
     * 粉丝新增请求
     */
    public static ExtraFans createFansExtra(String fanUserID) {
        // Only stores the id; no JSON is produced until getExtra is called.
        return new ExtraFans(fanUserID);
    }

    public interface  ExtraBean {
        //粉丝新增
        public static final int TYPE_FANS = 1;
        String getExtra();
    }

    //粉丝新增
    public static class ExtraFans implements ExtraBean {
        private String fanUserId;//新增用户id
        public static final String FAN_USER_ID = "fanuserid";

        public ExtraFans(String fanUserId) {
            this.fanUserId = fanUserId;
        }

        /**
         * Expects the whole JSON text, not a bare id. For {"fanuserid":"42"} it returns an
         * ExtraFans holding "42". A missing key gives "", and text that does not parse as a JSON
         * object also gives "".
         */
        public static ExtraFans build(String fanUserId) {
            try {
                JSONObject obj = new JSONObject(fanUserId);
                return new ExtraFans(obj.optString(FAN_USER_ID, ""));
            } catch (JSONException e) {
                return new ExtraFans("");
            }

        }

        public String getFanUserId() {
            return fanUserId;
        }

        public void setFanUserId(String fanUserId) {
            this.fanUserId = fanUserId;
        }

        @Override
        public String getExtra() {
            // putOpt skips a null value, so a null fanUserId yields "{}".
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.putOpt(FAN_USER_ID, fanUserId);
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }


}
