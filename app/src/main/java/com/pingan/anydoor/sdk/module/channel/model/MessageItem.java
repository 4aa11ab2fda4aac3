package com.pingan.anydoor.sdk.module.channel.model;

/**
 * One message of the message list.
 */
public class MessageItem {
    public String messageId;
    public String title;
    public String content;
    public String isRead;
    public String messageType;
    public String remindDate;
    public String remindTime;
    public String remindUrl;
}
