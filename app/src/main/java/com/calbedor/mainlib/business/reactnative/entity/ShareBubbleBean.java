package com.calbedor.mainlib.business.reactnative.entity;

import java.io.Serializable;

/**
 * 分享平台上的气泡文字
 */
public class ShareBubbleBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String shareType;
    private String bubbleContent;

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getBubbleContent() {
        return bubbleContent;
    }

    public void setBubbleContent(String bubbleContent) {
        this.bubbleContent = bubbleContent;
    }
}
