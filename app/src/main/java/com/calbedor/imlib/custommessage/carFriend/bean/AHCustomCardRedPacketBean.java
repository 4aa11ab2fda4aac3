package com.calbedor.imlib.custommessage.carFriend.bean;

/**
 * Body of a car friend red packet card: texts, background image, the scheme opened on tap and the activity it belongs to.
 */
public class AHCustomCardRedPacketBean {

    private String title;
    private String subTitle;
    private String messageBackground;
    private String scheme;
    private String activityId;
    private String subActiveId;
    private String targetId;
    private String targetType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getMessageBackground() {
        return messageBackground;
    }

    public void setMessageBackground(String messageBackground) {
        this.messageBackground = messageBackground;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getSubActiveId() {
        return subActiveId;
    }

    public void setSubActiveId(String subActiveId) {
        this.subActiveId = subActiveId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }
}
