/*
 * Encodes message direction as 1 for send and 2 for receive. setValue maps a number back, so
 * setValue(2) gives RECEIVE, and any unknown number, such as 0, falls back to SEND.
 */
package com.calbedor.imlib.core;

/**
 * 消息的方向,
 */
public enum MessageDirection {
    /**
     * 消息发送的方向
     */
    SEND(1),

    /**
     * 消息接收的方向
     */
    RECEIVE(2);

    private int value = 1;

    MessageDirection(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 获取设置对应的值
     *
     * @param value
     * @return
     */
    public static MessageDirection setValue(int value) {
        for (MessageDirection d : MessageDirection.values()) {
            if (value == d.getValue()) return d;
        }
        return SEND;
    }
}
