package com.calbedor.imlib.system;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The server's answer to "type=opening": code 0 means the user and channel ids are valid for this connection.
 * Parcel order is the field order below, on both sides.
 */
public class ConnectResponseMessage implements Parcelable {
    // 消息类型
    private String type = "connectResponse";
    private int code;
    private int userId;
    private long channelId;
    private long timestamp;
    private String message;

    public ConnectResponseMessage() {
    }

    public ConnectResponseMessage(Parcel in) {
        type = in.readString();
        code = in.readInt();
        userId = in.readInt();
        channelId = in.readLong();
        timestamp = in.readLong();
        message = in.readString();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static final Creator<ConnectResponseMessage> CREATOR = new Creator<ConnectResponseMessage>() {
        @Override
        public ConnectResponseMessage createFromParcel(Parcel source) {
            return new ConnectResponseMessage(source);
        }

        @Override
        public ConnectResponseMessage[] newArray(int size) {
            return new ConnectResponseMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeInt(this.code);
        dest.writeInt(this.userId);
        dest.writeLong(this.channelId);
        dest.writeLong(this.timestamp);
        dest.writeString(this.message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ConnectResponseMessage{type=" + type + ", code=" + code + ", userId=" + userId + ", channelId=" + channelId + ", timestamp=" + timestamp + ", message=" + message + "}";
    }
}
