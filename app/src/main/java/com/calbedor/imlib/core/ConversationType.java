package com.calbedor.imlib.core;

/**
 * Conversation kinds of the IM client. The int value is what the message tables store in their
 * conversationType column.
 */
public enum ConversationType {
    /**
     * 单聊
     */
    PRIVATE(1),
    /**
     * 群聊
     */
    GROUP(2),
    /**
     * 期刊(订阅号)
     */
    PERIODICAL(3),
    /**
     * 聊天室. Chat room messages are delivered to listeners but never stored.
     */
    CHATROOM(4);

    private int value;

    ConversationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps a stored value back to its constant. Unknown values fall back to PRIVATE.
     */
    public static ConversationType setValue(int code) {
        for (ConversationType type : values()) {
            if (type.value == code) {
                return type;
            }
        }
        return PRIVATE;
    }
}
