/*
 * Holds one chat message: its conversation type, target and sender, ids, timestamps, status enums
 * and a MessageContent payload. obtain builds an outgoing message: it takes objectName from the
 * content class's MessageTag annotation and stores the content's encoded JSON back on the content.
 * The Parcelable support writes and reads eleven values in one fixed order, with the content
 * nested as its own Parcelable. writeToParcel and the Parcel constructor must therefore be changed
 * together.
 */
package com.calbedor.imlib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.imlib.core.ConversationType;
import com.calbedor.imlib.core.MessageDirection;

import io.rong.imlib.MessageTag;

/**
 * <strong>消息实体类，所有消息属性请从此类获取。</strong><br>
 * 聊天中的每一条消息对象都是一个 Message 对象
 */
public class Message implements Parcelable {
    /**
     * 会话类型
     */
    private ConversationType conversationType;

    /**
     * 消息方向
     */
    private MessageDirection messageDirection;

    /**
     * 发送用户 ID。
     */
    private String senderUserId;

    /**
     * 目标 ID。
     */
    private String targetId;

    /**
     * 消息 ID。
     */
    private long messageId;

    /**
     * 消息 UId。
     */
    private String messageUId;

    /**
     * 消息名称。
     */
    private String objectName;

    /**
     * 消息内容。
     *
     * @see TextMessage
     */
    private MessageContent content;

    /**
     * 接收消息的时间。
     */
    private long receivedTime;

    /**
     * 发送消息的时间。
     */
    private long sentTime;

    /**
     * 消息的接收状态<br>
     * 消息接收状态的枚举，详见 ReceivedStatus 。
     */
    private ReceivedStatus receivedStatus;

    /**
     * 消息的发送状态<br>
     * 消息发送状态的枚举，详见 SentStatus 。
     */
    private SentStatus sentStatus;

    /**
     * 消息源<br>
     * 消息源，代表消息发送来自哪个平台<br>
     * Android 获取的值为："Android"
     */
    private String source;

    /**
     * 消息的打标记
     */
    private String marker;

    /**
     * Free-form extra text, carried through the parcel as the last value written and read.
     */
    private String extra;
    /**
     * 接收状态的枚举类
     */
    public enum ReceivedStatus {

        /**
         * 未读
         */
        UNREAD(1),

        /**
         * 已读
         */
        READ(2);

        /**
         * Integer code for each status, which setValue uses to map a stored code back to its
         * constant. The constructor always overwrites the 0 default.
         */
        private int value = 0;

        ReceivedStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Finds the constant by a linear scan of the codes. Any unmatched code falls back to READ,
         * so both setValue(2) and setValue(7) give READ.
         */
        public static ReceivedStatus setValue(int code) {
            for (ReceivedStatus value : ReceivedStatus.values()) {
                if (code == value.getValue()) {
                    return value;
                }
            }
            return READ;
        }

    }

    /**
     * 发送状态的枚举类
     */
    public enum SentStatus {

        /**
         * 发送中
         */
        SENDING(1),
        /**
         * 发送成功
         */
        SUCCESS(2),
        /**
         * 发送失败
         */
        FAILED(3),
        /**
         * 已取消
         */
        CANCEL(4);

        private int value = 0;
        SentStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Same lookup for send status, but an unmatched code such as 0 or 9 gives SENDING instead
         * of failing.
         */
        public static SentStatus setValue(int code) {
            for (SentStatus value : SentStatus.values()) {
                if (code == value.getValue()) {
                    return value;
                }
            }
            return SENDING;
        }
    }

    /**
     * Reads must mirror writeToParcel exactly in order and type, because a Parcel holds no field
     * names. Conversation type, direction and both status enums are not part of the parcel, so
     * they stay null on the rebuilt object.
     */
    protected Message(Parcel in) {
        senderUserId = in.readString();
        targetId = in.readString();
        messageId = in.readLong();
        messageUId = in.readString();
        objectName = in.readString();
        // The parcel records the concrete content class, so the right subclass CREATOR rebuilds
        // it.
        content = in.readParcelable(MessageContent.class.getClassLoader());
        receivedTime = in.readLong();
        sentTime = in.readLong();
        source = in.readString();
        marker = in.readString();
        extra = in.readString();
    }

    /**
     * Used by obtain; every field starts at null or 0 until it is set.
     */
    public Message() {

    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public String getMessageUId() {
        return messageUId;
    }

    public void setMessageUId(String messageUId) {
        this.messageUId = messageUId;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public ReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    public void setReceivedStatus(ReceivedStatus receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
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

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Source is always set to "Android". When content is null, objectName and the raw JSON stay
     * unset.
     */
    public static Message obtain(ConversationType conversationType, String targetId, MessageContent content, String marker) {
        Message message = new Message();
        message.setConversationType(conversationType);
        message.setTargetId(targetId);
        message.setContent(content);
        message.setSource("Android");
        message.setMarker(marker);
        if (content != null) {
            // A TextMessage gets ObjectName.AC_TEXT this way. A content class without the
            // annotation leaves objectName null.
            MessageTag messageProvider = content.getClass().getAnnotation(MessageTag.class);
            if (messageProvider != null) {
                String objectName = messageProvider.value();
                message.setObjectName(objectName);
            }
            // Encodes once and caches the JSON text on the content as rawJSONData. Contents whose
            // encode returns null, such as UnknownMessage, keep their previous rawJSONData.
            byte[] newData = content.encode();
            if (newData != null) {
                content.setRawJSONData(new String(newData));
            }
        }
        return message;
    }

    /**
     * Required by Parcelable; delegates to the protected Parcel constructor.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {

        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }

    };
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order defines the parcel layout. A new field must be added at the same position
     * here and in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(senderUserId);
        dest.writeString(targetId);
        dest.writeLong(messageId);
        dest.writeString(messageUId);
        dest.writeString(objectName);
        dest.writeParcelable(content, flags);
        dest.writeLong(receivedTime);
        dest.writeLong(sentTime);
        dest.writeString(source);
        dest.writeString(marker);
        dest.writeString(extra);
    }
}
