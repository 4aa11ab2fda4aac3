/*
 * Holds a red-packet reply as plain fields, five strings plus two nested user beans. It moves them
 * across a Parcel, and the constructor reads them in the same order writeToParcel writes them.
 */
package com.calbedor.imlib.custommessage.carFriend.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AHCustomCardRedPacketReplyBean implements Parcelable {

    private String activityId;
    private String subActiveId;
    private String text;
    private String extra;
    private String type;
    private AHCustomCardRedPacketReplyUserBean redPacketUser;
    private AHCustomCardRedPacketReplyUserBean user;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public AHCustomCardRedPacketReplyBean() {
        super();
    }


    /**
     * Order must stay in step with writeToParcel: the five strings first, then redPacketUser, then
     * user.
     */
    public AHCustomCardRedPacketReplyBean(Parcel in) {
        activityId = in.readString();
        subActiveId = in.readString();
        text = in.readString();
        extra = in.readString();
        type = in.readString();
        // readParcelable needs a class loader that can find the user bean type; a null written by
        // writeParcelable comes back as null.
        redPacketUser = in.readParcelable(AHCustomCardRedPacketReplyUserBean.class.getClassLoader());
        user = in.readParcelable(AHCustomCardRedPacketReplyUserBean.class.getClassLoader());
    }

    public static final Creator<AHCustomCardRedPacketReplyBean> CREATOR = new Creator<AHCustomCardRedPacketReplyBean>() {
        @Override
        public AHCustomCardRedPacketReplyBean createFromParcel(Parcel in) {
            return new AHCustomCardRedPacketReplyBean(in);
        }

        @Override
        public AHCustomCardRedPacketReplyBean[] newArray(int size) {
            return new AHCustomCardRedPacketReplyBean[size];
        }
    };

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Exceptions are logged and not rethrown, so callers never see a write failure.
        try {
            dest.writeString(activityId);
            dest.writeString(subActiveId);
            dest.writeString(text);
            dest.writeString(extra);
            dest.writeString(type);
            // The flags are passed down so the nested beans are written in the same context.
            dest.writeParcelable(redPacketUser, flags);
            dest.writeParcelable(user, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
