package com.calbedor.imlib.system;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group message frame from the socket.
 * Parcel order is the field order below, on both sides.
 */
public class GroupMessage implements Parcelable {
    // 消息类型
    private String type = "groupMessage";
    private int fromUserId;
    private String groupId;
    private long msgId;
    private String msgType;
    private String msgContent;
    private long msgTimestamp;
    private String source;
    private String marker;

    public GroupMessage() {
    }

    public GroupMessage(Parcel in) {
        type = in.readString();
        fromUserId = in.readInt();
        groupId = in.readString();
        msgId = in.readLong();
        msgType = in.readString();
        msgContent = in.readString();
        msgTimestamp = in.readLong();
        source = in.readString();
        marker = in.readString();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public long getMsgTimestamp() {
        return msgTimestamp;
    }

    public void setMsgTimestamp(long msgTimestamp) {
        this.msgTimestamp = msgTimestamp;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getMarker() {
        return marker;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public static final Creator<GroupMessage> CREATOR = new Creator<GroupMessage>() {
        @Override
        public GroupMessage createFromParcel(Parcel source) {
            return new GroupMessage(source);
        }

        @Override
        public GroupMessage[] newArray(int size) {
            return new GroupMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeInt(this.fromUserId);
        dest.writeString(this.groupId);
        dest.writeLong(this.msgId);
        dest.writeString(this.msgType);
        dest.writeString(this.msgContent);
        dest.writeLong(this.msgTimestamp);
        dest.writeString(this.source);
        dest.writeString(this.marker);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "GroupMessage{type=" + type + ", fromUserId=" + fromUserId + ", groupId=" + groupId + ", msgId=" + msgId + ", msgType=" + msgType + ", msgContent=" + msgContent + ", msgTimestamp=" + msgTimestamp + ", source=" + source + ", marker=" + marker + "}";
    }
}
