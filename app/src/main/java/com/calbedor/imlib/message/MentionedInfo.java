/*
 * Holds an @-mention type and the int ids of the mentioned members. It moves them through a Parcel
 * by writing type and then the array, and reading them back in that order.
 */
package com.calbedor.imlib.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ 消息的详细内容
 */
public class MentionedInfo implements Parcelable {
    /**
     * @ 消息的类型
     */
    private int type;
    /**
     * 被@的成员列表
     */
    private int[] userIds;

    /**
     * 获取消息类型
     *
     * @return type
     */
    public int getType() {
        return type;
    }

    /**
     * 设置消息类型
     *
     * @param type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 获取被@的成员列表
     *
     * @return userIds
     */
    public int[] getUserIds() {
        // Returns the stored array itself, so changes the caller makes to it show up in this
        // object.
        return userIds;
    }

    /**
     * 设置被@的成员列表
     *
     * @param userIds
     */
    public void setUserIds(int[] userIds) {
        this.userIds = userIds;
    }

    public MentionedInfo() {
    }

    /**
     * createIntArray returns null when a null array was written, so userIds may be null after
     * unparcelling.
     */
    public MentionedInfo(Parcel in) {
        this.type = in.readInt();
        this.userIds = in.createIntArray();
    }

    public static final Parcelable.Creator<MentionedInfo> CREATOR = new Parcelable.Creator<MentionedInfo>() {

        @Override
        public MentionedInfo createFromParcel(Parcel source) {
            return new MentionedInfo(source);
        }

        @Override
        public MentionedInfo[] newArray(int size) {
            return new MentionedInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order, type and then userIds, must match the Parcel constructor.
        dest.writeInt(this.type);
        dest.writeIntArray(this.userIds);
    }
}
