/*
 * Holds the fields of a red-packet reply (activity ids, text, extra, type and two user records)
 * and carries them across Android Parcel boundaries. The Parcel constructor reads five strings and
 * then two nested AHCustomCardRedPacketReplyUserBean values in exactly the order writeToParcel
 * writes them. CREATOR hands Android that constructor, so any field that is added or reordered
 * must change on both sides together.
 */
package com.calbedor.rongcloud.carFriend.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 红包回复
 */
public class AHCustomCardRedPacketReplyBean implements Parcelable {

    private String activityId;
    private String subActiveId;
    private String text;
    private String extra;
    private String type;
    private AHCustomCardRedPacketReplyUserBean redPacketUser;
    private AHCustomCardRedPacketReplyUserBean user;

    public AHCustomCardRedPacketReplyBean() {
    }

    /**
     * Reads in the same order as writeToParcel. readParcelable uses the user bean's class loader
     * to find its CREATOR, and gives back null wherever a null user was written.
     */
    public AHCustomCardRedPacketReplyBean(Parcel in) {
        this.activityId = in.readString();
        this.subActiveId = in.readString();
        this.text = in.readString();
        this.extra = in.readString();
        this.type = in.readString();
        this.redPacketUser = in.readParcelable(AHCustomCardRedPacketReplyUserBean.class.getClassLoader());
        this.user = in.readParcelable(AHCustomCardRedPacketReplyUserBean.class.getClassLoader());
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public AHCustomCardRedPacketReplyUserBean getRedPacketUser() {
        return redPacketUser;
    }

    public void setRedPacketUser(AHCustomCardRedPacketReplyUserBean redPacketUser) {
        this.redPacketUser = redPacketUser;
    }

    public AHCustomCardRedPacketReplyUserBean getUser() {
        return user;
    }

    public void setUser(AHCustomCardRedPacketReplyUserBean user) {
        this.user = user;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any exception while writing is printed and swallowed, so a failure leaves in dest
        // whatever was written before it.
        try {
            dest.writeString(this.activityId);
            dest.writeString(this.subActiveId);
            dest.writeString(this.text);
            dest.writeString(this.extra);
            dest.writeString(this.type);
            // Each nested user is written as its class name followed by its own writeToParcel
            // output, which lets readParcelable in the constructor pick the matching CREATOR; a
            // null user is allowed here.
            dest.writeParcelable(this.redPacketUser, flags);
            dest.writeParcelable(this.user, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Android calls createFromParcel to rebuild an instance through the Parcel constructor, and
     * newArray to allocate typed arrays.
     */
    public static final Creator<AHCustomCardRedPacketReplyBean> CREATOR = new Creator<AHCustomCardRedPacketReplyBean>() {
        @Override
        public AHCustomCardRedPacketReplyBean createFromParcel(Parcel source) {
            return new AHCustomCardRedPacketReplyBean(source);
        }

        @Override
        public AHCustomCardRedPacketReplyBean[] newArray(int size) {
            return new AHCustomCardRedPacketReplyBean[size];
        }
    };
}
