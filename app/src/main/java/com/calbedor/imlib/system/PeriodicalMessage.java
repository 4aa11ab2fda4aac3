package com.calbedor.imlib.system;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A periodical (subscription) message frame from the socket.
 * Parcel order is the field order below, on both sides.
 */
public class PeriodicalMessage implements Parcelable {
    // 消息类型
    private String type = "periodicalMessage";
    private int fromUserId;
    private String periodicalId;
    private long msgId;
    private String msgType;
    private String msgContent;
    private long msgTimestamp;
    private String source;
    private String marker;

    public PeriodicalMessage() {
    }

    public PeriodicalMessage(Parcel in) {
        type = in.readString();
        fromUserId = in.readInt();
        periodicalId = in.readString();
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

    public String getPeriodicalId() {
        return periodicalId;
    }

    public void setPeriodicalId(String periodicalId) {
        this.periodicalId = periodicalId;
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

    public static final Creator<PeriodicalMessage> CREATOR = new Creator<PeriodicalMessage>() {
        @Override
        public PeriodicalMessage createFromParcel(Parcel source) {
            return new PeriodicalMessage(source);
        }

        @Override
        public PeriodicalMessage[] newArray(int size) {
            return new PeriodicalMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeInt(this.fromUserId);
        dest.writeString(this.periodicalId);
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
        return "PeriodicalMessage{type=" + type + ", fromUserId=" + fromUserId + ", periodicalId=" + periodicalId + ", msgId=" + msgId + ", msgType=" + msgType + ", msgContent=" + msgContent + ", msgTimestamp=" + msgTimestamp + ", source=" + source + ", marker=" + marker + "}";
    }
}
