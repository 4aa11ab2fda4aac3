package com.calbedor.imlib.system;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The current user joined a group.
 * Parcel order is the field order below, on both sides.
 */
public class GroupJoinMessage implements Parcelable {
    // 消息类型
    private String type = "groupJoin";
    private String groupId;

    public GroupJoinMessage() {
    }

    public GroupJoinMessage(Parcel in) {
        type = in.readString();
        groupId = in.readString();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public static final Creator<GroupJoinMessage> CREATOR = new Creator<GroupJoinMessage>() {
        @Override
        public GroupJoinMessage createFromParcel(Parcel source) {
            return new GroupJoinMessage(source);
        }

        @Override
        public GroupJoinMessage[] newArray(int size) {
            return new GroupJoinMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.groupId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "GroupJoinMessage{type=" + type + ", groupId=" + groupId + "}";
    }
}
