/*
 * Models a pop-up alert message with a title, an integer type, extra text and an optional user,
 * carried as UTF-8 JSON through the byte[] constructor and encode(), and through a Parcel via
 * CREATOR and writeToParcel. JSON decoding copies only keys that are present. Encoding leaves out
 * null strings and leaves out the type when it equals -1. The parcel path relies purely on field
 * position, so its read and write sequences must match.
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
 * 弹窗提示消息
 */
@MessageTag(value = "AHLS:ReceiveLiveShowAlertMsg", flag = 3)
public class ReceiveLiveShowAlertMessage extends MessageContent {
    /**
     * Log tag used only when the incoming JSON fails to parse.
     */
    private static final String TAG = "ReceiveLiveShowAlertMessage";


    /**
     * 弹窗内容
     */
    private String alerttitle;

    /**
     * 弹窗类型，-1 时不写入消息体
     */
    private int alerttype;

    /**
     * 附加信息
     */
    private String extra;

    /**
     * alerttype starts at 0 here, not -1, so encode() writes "alerttype":0 unless setAlerttype(-1)
     * is called first.
     */
    public ReceiveLiveShowAlertMessage() {
    }

    /**
     * Decodes a received payload by reading the bytes as UTF-8 JSON and copying each key that is
     * present into its field.
     */
    public ReceiveLiveShowAlertMessage(byte[] data) {
        super();
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("alerttitle"))
                setAlerttitle(jsonObj.optString("alerttitle"));
            // When the key is absent alerttype keeps its default 0; optInt() also yields 0 if the
            // value is not numeric.
            if (jsonObj.has("alerttype"))
                setAlerttype(jsonObj.optInt("alerttype"));
            if (jsonObj.has("extra"))
                setExtra(jsonObj.optString("extra"));
            if (jsonObj.has("user")) {
                // Throws if "user" is not a JSON object; the catch then keeps fields already set
                // and skips the user.
                JSONObject userJson = jsonObj.getJSONObject("user");
                setUser(parseJsonToUser(userJson));
            }
        } catch (JSONException e) {
            // Parse failures are logged and swallowed, leaving a partly filled message.
            Log.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (getAlerttitle() != null) {
                jsonObj.put("alerttitle", getAlerttitle());
            }
            // -1 is the sentinel for "no type", because an int field cannot be null like the
            // strings.
            if (getAlerttype() != -1) {
                jsonObj.put("alerttype", getAlerttype());
            }
            if (getExtra() != null) {
                jsonObj.put("extra", getExtra());
            }
            if (getUserToJson() != null) {
                jsonObj.putOpt("user", getUserToJson());
            }
        } catch (JSONException e) {
        }

        try {
            // UTF-8 matches the charset used when decoding.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Android rebuilds instances through the Parcel constructor below.
     */
    public static final Parcelable.Creator<ReceiveLiveShowAlertMessage> CREATOR = new Parcelable.Creator<ReceiveLiveShowAlertMessage>() {

        @Override
        public ReceiveLiveShowAlertMessage createFromParcel(Parcel source) {
            return new ReceiveLiveShowAlertMessage(source);
        }

        @Override
        public ReceiveLiveShowAlertMessage[] newArray(int size) {
            return new ReceiveLiveShowAlertMessage[size];
        }
    };


    /**
     * Reads title, type, extra, user in the same sequence writeToParcel writes them; the int slot
     * sits second, so reordering breaks every later field.
     */
    public ReceiveLiveShowAlertMessage(Parcel in) {
        setAlerttitle(ParcelUtil.readFromParcel(in));
        setAlerttype(ParcelUtil.readIntFromParcel(in));
        setExtra(ParcelUtil.readFromParcel(in));
        setUser(ParcelUtil.readFromParcel(in, UserInfo.class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write sequence must mirror the Parcel constructor: title, type, extra, user.
        ParcelUtil.writeToParcel(dest, getAlerttitle());
        ParcelUtil.writeToParcel(dest, getAlerttype());
        ParcelUtil.writeToParcel(dest, getExtra());
        ParcelUtil.writeToParcel(dest, getUser());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getAlerttitle() {
        return alerttitle;
    }

    public void setAlerttitle(String alerttitle) {
        this.alerttitle = alerttitle;
    }

    public int getAlerttype() {
        return alerttype;
    }

    public void setAlerttype(int alerttype) {
        this.alerttype = alerttype;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
