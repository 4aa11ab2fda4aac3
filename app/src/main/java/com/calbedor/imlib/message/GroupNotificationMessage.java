package com.calbedor.imlib.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群通知消息: who did what in a group (operation such as "Add", "Kicked", "Rename"), with the
 * operation's data and a display message. Stored but not counted as unread.
 */
@MessageTag(value = ObjectName.AC_GRPNTF, flag = 1)
public class GroupNotificationMessage extends MessageContent {

    private String operatorUserId;
    private String operation;
    private String data;
    private String message;
    private String extra;

    public GroupNotificationMessage() {
    }

    public static GroupNotificationMessage obtain(String operatorUserId, String operation, String data, String message) {
        GroupNotificationMessage notification = new GroupNotificationMessage();
        notification.operatorUserId = operatorUserId;
        notification.operation = operation;
        notification.data = data;
        notification.message = message;
        return notification;
    }

    /**
     * Expects UTF-8 JSON with the keys operatorUserId, operation, data, message and extra; absent
     * keys stay null.
     */
    public GroupNotificationMessage(byte[] bytes) {
        try {
            JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
            operatorUserId = json.has("operatorUserId") ? json.optString("operatorUserId") : null;
            operation = json.has("operation") ? json.optString("operation") : null;
            data = json.has("data") ? json.optString("data") : null;
            message = json.has("message") ? json.optString("message") : null;
            extra = json.has("extra") ? json.optString("extra") : null;
            if (json.has("user")) {
                user = parseJsonToUser(json.optJSONObject("user"));
            }
        } catch (UnsupportedEncodingException | JSONException e) {
            Log.e("JSONException", String.valueOf(e.getMessage()));
        }
    }

    public GroupNotificationMessage(Parcel in) {
        operatorUserId = in.readString();
        operation = in.readString();
        data = in.readString();
        message = in.readString();
        extra = in.readString();
        setUser(in.readParcelable(UserInfo.class.getClassLoader()));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("operatorUserId", operatorUserId);
            json.putOpt("operation", operation);
            json.putOpt("data", data);
            json.putOpt("message", message);
            json.putOpt("extra", extra);
            json.putOpt("user", getUserToJson());
            return json.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            Log.e("JSONException", String.valueOf(e.getMessage()));
        }
        return null;
    }

    public String getOperatorUserId() {
        return operatorUserId;
    }

    public void setOperatorUserId(String operatorUserId) {
        this.operatorUserId = operatorUserId;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(operatorUserId);
        dest.writeString(operation);
        dest.writeString(data);
        dest.writeString(message);
        dest.writeString(extra);
        dest.writeParcelable(getUser(), 0);
    }

    public static final Parcelable.Creator<GroupNotificationMessage> CREATOR = new Parcelable.Creator<GroupNotificationMessage>() {
        @Override
        public GroupNotificationMessage createFromParcel(Parcel source) {
            return new GroupNotificationMessage(source);
        }

        @Override
        public GroupNotificationMessage[] newArray(int size) {
            return new GroupNotificationMessage[size];
        }
    };
}
