/*
 * Defines a chat message content for a live-show alert that carries a title, an integer alert type
 * and an extra string, plus the sender user info and mention info held by MessageContent. Messages
 * travel two ways. encode writes them as UTF-8 JSON bytes and the byte[] constructor reads them
 * back. writeToParcel and the Parcel constructor, reached through CREATOR, move the same data
 * between Android components. Each pair must agree on which fields it handles, and the parcel pair
 * must also agree on their order, or a round trip loses or misplaces data.
 */
package com.calbedor.rongcloud.live;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value is the type name the messaging library matches to pick this class for a message,
 * and the flags ask it to store the message and count it as unread.
 */
@MessageTag(value = "AHLS:ReceiveLiveShowAlertMsg", flag = MessageTag.ISPERSISTED
        | MessageTag.ISCOUNTED)
public class ReceiveLiveShowAlertMessage extends MessageContent {

    private static final String TAG = "ReceiveLiveShowAlertMessage";

    private String alerttitle;

    private int alerttype;

    private String extra;

    /**
     * Android's Parcelable contract looks up this static CREATOR to rebuild instances, which it
     * does through the Parcel constructor.
     */
    public static final Creator<ReceiveLiveShowAlertMessage> CREATOR =
            new Creator<ReceiveLiveShowAlertMessage>() {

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
     * Leaves alerttitle and extra null and alerttype 0, so encode on a fresh instance writes only
     * "alerttype":0.
     */
    public ReceiveLiveShowAlertMessage() {
    }

    /**
     * Each key is applied only if present, so absent keys keep their defaults. On malformed JSON
     * the exception is logged and any fields set before the failure stay set.
     */
    public ReceiveLiveShowAlertMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("alerttitle")) {
                setAlerttitle(jsonObject.optString("alerttitle"));
            }
            if (jsonObject.has("alerttype")) {
                // org.json coerces numeric values here, so "alerttype":"3" yields 3, while a
                // non-numeric value yields 0.
                setAlerttype(jsonObject.optInt("alerttype"));
            }
            if (jsonObject.has("extra")) {
                setExtra(jsonObject.optString("extra"));
            }
            if (jsonObject.has("user")) {
                // getJSONObject throws if "user" is not an object, which jumps to the catch and
                // skips mentionedInfo.
                setUserInfo(this.parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }
            if (jsonObject.has("mentionedInfo")) {
                setMentionedInfo(this.parseJsonToMentionInfo(jsonObject.getJSONObject("mentionedInfo")));
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

    }

    /**
     * Reads title, type, extra, user and mention info in exactly the order writeToParcel writes
     * them.
     */
    public ReceiveLiveShowAlertMessage(Parcel in) {
        setAlerttitle(ParcelUtils.readFromParcel(in));
        setAlerttype(ParcelUtils.readIntFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getAlerttitle());
        ParcelUtils.writeToParcel(dest, getAlerttype());
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (getAlerttitle() != null) {
                jsonObject.put("alerttitle", getAlerttitle());
            }
            // A value of -1 counts as unset and is omitted, while any other value, including 0, is
            // written.
            if (getAlerttype() != -1) {
                jsonObject.put("alerttype", getAlerttype());
            }
            if (getExtra() != null) {
                jsonObject.put("extra", getExtra());
            }
            // User and mention info are included only when the base class produces JSON for them.
            if (getJSONUserInfo() != null) {
                jsonObject.putOpt("user", this.getJSONUserInfo());
            }
            if (getJsonMentionInfo() != null) {
                jsonObject.putOpt("mentionedInfo", this.getJsonMentionInfo());
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException" + e.getMessage());
        }
        try {
            // Returns null only if UTF-8 is unsupported, which Java requires every platform to
            // support.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    public int describeContents() {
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
