package com.calbedor.imlib.system;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chat room message frame from the socket.
 * Parcel order is the field order below, on both sides.
 */
public class ChatRoomMessage implements Parcelable {
    // 消息类型
    private String type = "chatroomMessage";
    private int fromUserId;
    private String chatroomId;
    private long msgId;
    private String msgType;
    private String msgContent;
    private long msgTimestamp;
    private String source;
    private String marker;

    public ChatRoomMessage() {
    }

    public ChatRoomMessage(Parcel in) {
        type = in.readString();
        fromUserId = in.readInt();
        chatroomId = in.readString();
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

    public String getChatroomId() {
        return chatroomId;
    }

    public void setChatroomId(String chatroomId) {
        this.chatroomId = chatroomId;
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

    public static final Creator<ChatRoomMessage> CREATOR = new Creator<ChatRoomMessage>() {
        @Override
        public ChatRoomMessage createFromParcel(Parcel source) {
            return new ChatRoomMessage(source);
        }

        @Override
        public ChatRoomMessage[] newArray(int size) {
            return new ChatRoomMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeInt(this.fromUserId);
        dest.writeString(this.chatroomId);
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
        return "ChatRoomMessage{type=" + type + ", fromUserId=" + fromUserId + ", chatroomId=" + chatroomId + ", msgId=" + msgId + ", msgType=" + msgType + ", msgContent=" + msgContent + ", msgTimestamp=" + msgTimestamp + ", source=" + source + ", marker=" + marker + "}";
    }
}
