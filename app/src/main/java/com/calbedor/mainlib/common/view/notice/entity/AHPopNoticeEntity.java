package com.calbedor.mainlib.common.view.notice.entity;

import java.io.Serializable;

/**
 * 弹出的通知消息
 */
public class AHPopNoticeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pageId;
    private String msgCategory;
    private String title;
    private String content;
    private String icon;
    private String buttonText;
    private String schemeUrl;
    private String elapsedTime;
    private String message;
    private int messageType;
    private String templateId;
    private String userMessageId;

    public String getPageId() {
        return pageId;
    }

    public String getMsgCategory() {
        return msgCategory;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getSchemeUrl() {
        return schemeUrl;
    }

    public String getElapsedTime() {
        return elapsedTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getUserMessageId() {
        return userMessageId;
    }
}
